/*
 * Shows subscription information whose content follows the purchase state: purchaseStatus from the
 * subscription view model sets the title, the continue button text and whether the already-paying
 * button shows. A second, activity-scoped TrialStatusViewModel drives a gift icon that shows the
 * number of remaining trials. initViewModel has to run before setupObservers, because
 * giftSharingViewModel is lateinit and is first read there.
 */
package com.ixrorio.babymonitor.view.monetization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.flow.TrialStatusViewModel
import com.ixrorio.babymonitor.utils.uiComponents.GiftImageView

class MonetizationInfoFragment : MonetizationBaseFragment(R.layout.fragment_monetization_info) {

    companion object {

    }

    private lateinit var giftSharingViewModel: TrialStatusViewModel

    override fun initViewModel() {
        super.initViewModel()
        // Scoped to the activity, so fragments in the same activity share this instance; if
        // activity is null the property stays unset and setupObservers will fail when it reads it.
        activity?.let { activity -> giftSharingViewModel = ViewModelProviders.of(activity, modelFactory).get(TrialStatusViewModel::class.java) }
    }

    override fun setupViews() {
        requireView().findViewById<GiftImageView>(ViewIds.ivGift).setOnClickListener { viewModel.onSharingGiftClicked() }
        requireView().findViewById<ImageView>(ViewIds.btBack).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<Button>(ViewIds.btPaying).setOnClickListener {
            // The tap is logged before the license page opens in a browser.
            firebaseLogHelper.trackInfoAlreadyPaying()
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://license-page.example/license")))
        }
        requireView().findViewById<Button>(ViewIds.btContinue).setOnClickListener {
            viewModel.onSubscriptionClicked()
        }
    }

    override fun setupObservers() {
        // Bound to viewLifecycleOwner, so updates arrive only while the view exists, which the
        // requireView calls here depend on.
        viewModel.purchaseStatus.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                when (it) {
                    BillingRepository.PurchaseState.TrialStarted -> {
                        // A started trial closes this screen.
                        activity?.onBackPressed()
                    }
                    BillingRepository.PurchaseState.NotBought -> {
                        // A past purchase that is not current switches to a buy-now label and
                        // title and offers the already-paying button.
                        requireView().findViewById<Button>(ViewIds.btContinue).setText(R.string.monetization_info_buy_now)
                        requireView().findViewById<TextView>(ViewIds.tvTitle).text = getString(R.string.monetization_info_amy_was_bought_in_past)
                        requireView().findViewById<Button>(ViewIds.btPaying).visibility = View.VISIBLE
                    }
                    BillingRepository.PurchaseState.Expired -> {
                        // An expired trial keeps the continue label, shows the expired title and
                        // hides the already-paying button.
                        requireView().findViewById<Button>(ViewIds.btContinue).setText(R.string.button_continue)
                        requireView().findViewById<TextView>(ViewIds.tvTitle).text = getString(R.string.monetization_info_trial_expired)
                        requireView().findViewById<Button>(ViewIds.btPaying).visibility = View.GONE
                    }
                    else -> {
                        // Any other state, like null below, only hides the already-paying button;
                        // title and button text stay as they were.
                        requireView().findViewById<Button>(ViewIds.btPaying).visibility = View.GONE
                    }
                }
            } else {
                requireView().findViewById<Button>(ViewIds.btPaying).visibility = View.GONE
            }
        })
        giftSharingViewModel.purchaseUpdates.observe(viewLifecycleOwner, GiftStateObserver(giftSharingViewModel, this))
    }

    /**
     * Reads trialsRemaining from the view model at each change, so the gift shows the count
     * current when the prompt state arrives, not when the observer was created.
     */
    private class GiftStateObserver(private val giftSharingViewModel: TrialStatusViewModel, private val fragment: MonetizationInfoFragment) : Observer<BillingRepository.PromptState> {
        override fun onChanged(it: BillingRepository.PromptState?) {
            if (it != null) {
                when (it) {
                    // Only these two states show the gift with its count; every other state and
                    // null hide it.
                    BillingRepository.PromptState.ExpiredTrialPresent, BillingRepository.PromptState.ActiveUserPresent -> {
                        fragment.requireView().findViewById<GiftImageView>(ViewIds.ivGift).visibility = View.VISIBLE
                        fragment.requireView().findViewById<GiftImageView>(ViewIds.ivGift).number = giftSharingViewModel.trialsRemaining
                    }
                    else -> {
                        fragment.requireView().findViewById<GiftImageView>(ViewIds.ivGift).visibility = View.GONE
                    }
                }
            } else {
                fragment.requireView().findViewById<GiftImageView>(ViewIds.ivGift).visibility = View.GONE
            }
        }

    }

}
