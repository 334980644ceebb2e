/*
 * Screen for a parent who is already paired, with a continue button, an unpair dialog and a gift
 * icon. Beyond the shared pairing view model it uses subscription and trial view models fetched
 * from the activity, so their state is shared with other fragments of that activity. Continue
 * reads the current purchase state and either sends a pairing result or opens problem info.
 * Observers set a subscription caption and show the gift icon with the number of remaining trials.
 */
package com.ixrorio.babymonitor.view.pairing.parent

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.billing.BillingRepository.PromptState
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.flow.TrialStatusViewModel
import com.ixrorio.babymonitor.utils.uiComponents.GiftImageView
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.UnpairDialog
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment

class ParentContinueAsFragment : PairingBaseFragment(R.layout.fragment_pairing_parent_continue_as) {

    private lateinit var monetizationViewModel: SubscriptionViewModel

    private lateinit var giftSharingViewModel: TrialStatusViewModel

    /**
     * Kept so a repeat tap replaces the dialog and onPause can dismiss it.
     */
    private var continueAsDialog: UnpairDialog? = null

    private fun checkMonetizationState() {
        // The state is read right after billing is enabled and may still be null, in which case
        // the tap does nothing.
        monetizationViewModel.setBillingEnabled()
        when(monetizationViewModel.purchaseStatus.value) {
            // Every listed state except Expired lets the parent continue; Expired opens problem
            // info instead of sending a result.
            PurchaseState.Initial,
            PurchaseState.TrialStarted,
            PurchaseState.Bought,
            PurchaseState.NotBought,
            PurchaseState.PayedOnOtherDevice -> {
                viewModel.sendPairingResult(2)
            }
            PurchaseState.Expired -> {
                monetizationViewModel.onProblemInfoClicked()
            }
            null -> Unit
        }
    }

    private fun showMoreActions() {
        continueAsDialog?.dismiss()
        continueAsDialog = context?.let {
            UnpairDialog(it).apply {
                setCancelable(true)
                setConfirmListener(View.OnClickListener {
                    dismiss()
                    // Dismiss first, then pass the unpair choice on with the same argument 2 used
                    // when continuing.
                    viewModel.handleUnpairResult(2)
                })
                setCancelListener(View.OnClickListener {
                    dismiss()
                })
                show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A paused screen drops the unpair dialog; the user has to open it again after returning.
        continueAsDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on each resume, so the gift state is recomputed whenever the screen comes back
        // to the front.
        giftSharingViewModel.refreshState()
    }

    override fun initViewModel() {
        super.initViewModel()
        // With no activity attached neither lateinit field is set, and any later read throws
        // UninitializedPropertyAccessException.
        activity?.let {
            monetizationViewModel = ViewModelProviders.of(it, modelFactory).get(SubscriptionViewModel::class.java)
            giftSharingViewModel = ViewModelProviders.of(it, modelFactory).get(TrialStatusViewModel::class.java)
        }
    }

    override fun setupViews() {
        view!!.findViewById<GiftImageView>(ViewIds.ivGift).setOnClickListener {
            viewModel.openSharingGift()
        }

        view!!.findViewById<Button>(ViewIds.more_actions_button).setOnClickListener {
            showMoreActions()
        }

        view!!.findViewById<Button>(ViewIds.continue_button).setOnClickListener {
            checkMonetizationState()
        }
        // The paired device name is read once at setup and is not observed for changes.
        view!!.findViewById<TextView>(ViewIds.paired_to_text_view).text = getString(R.string.parent_continue_as_paired_with, viewModel.getPairedDeviceName())
        // The header string is parsed as HTML so its markup is rendered.
        view!!.findViewById<TextView>(ViewIds.header_text_view).text = Html.fromHtml(getString(R.string.parent_continue_as_header))
    }

    override fun setupObservers() {
        // Subscription status
        monetizationViewModel.purchaseStatus.observe(viewLifecycleOwner, Observer {
            // TrialStarted, Expired or NotBought, and Bought each set their own caption; any other
            // state, including Initial, PayedOnOtherDevice and null, hides it with INVISIBLE,
            // keeping its space in the layout.
            when(it) {
                PurchaseState.TrialStarted -> {
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).setText(R.string.parent_continue_as_amy_trial)
                }
                PurchaseState.Expired,
                PurchaseState.NotBought -> {
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).setText(R.string.parent_continue_as_amy_trial_expired)
                }
                PurchaseState.Bought -> {
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).setText(R.string.parent_continue_as_amy_bought)
                }
                else -> {
                    view!!.findViewById<TextView>(ViewIds.tvAmyCare).visibility = View.INVISIBLE
                }
            }
        })

        // Gift Sharing
        giftSharingViewModel.purchaseUpdates.observe(viewLifecycleOwner,
                                                           Observer {
                                                               // Only ActiveUserPresent and ExpiredTrialPresent
                                                               // show the gift; any other prompt state removes it
                                                               // with GONE.
                                                               when(it) {
                                                                   PromptState.ActiveUserPresent,
                                                                   PromptState.ExpiredTrialPresent -> {
                                                                       view!!.findViewById<GiftImageView>(ViewIds.ivGift).visibility = View.VISIBLE
                                                                       // The count is read from the view model at the time
                                                                       // of the event, not from the emitted value.
                                                                       view!!.findViewById<GiftImageView>(ViewIds.ivGift).number = giftSharingViewModel.trialsRemaining
                                                                   }
                                                                   else -> view!!.findViewById<GiftImageView>(ViewIds.ivGift).visibility = View.GONE
                                                               }
                                                           });

    }
}
