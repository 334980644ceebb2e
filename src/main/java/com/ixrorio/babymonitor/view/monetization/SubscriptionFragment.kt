/*
 * Lets the user subscribe or manage an existing subscription, swapping the two buttons as the
 * purchase state changes. A price label follows the first SKU detail. Tapping subscribe sets
 * pendingCancel and starts billing with the first SKU. The next Bought state then schedules a
 * worker and calls onWelcomeClicked instead of showing the manage button. Manage opens the Play
 * Store subscriptions page for that SKU and this app's package.
 */
package com.ixrorio.babymonitor.view.monetization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.model.network.workers.CancelSubscriptionWorker
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.view.screen.AppScreen
import java.util.concurrent.TimeUnit

class SubscriptionFragment : MonetizationBaseFragment(R.layout.fragment_monetization_subscription) {

    // Set when the billing flow is launched from this screen
    private var pendingCancel: Boolean = false

    /**
     * Called on every Bought state. With the flag set, it handles the purchase begun here once and
     * resets the flag, so a later Bought falls through to the manage-button layout.
     */
    private fun updateSubscriptionView() {
        if (pendingCancel) {
            context?.let {
                CancelSubscriptionWorker.schedule(it, TimeUnit.DAYS)
            }
            viewModel.onWelcomeClicked()
            pendingCancel = false
        } else {
            requireView().findViewById<Button>(R.id.btSubscribe).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btManageSubscription).visibility = View.VISIBLE
        }
    }

    override fun setupViews() {
        requireView().findViewById<FrameLayout>(R.id.btBack).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btSubscribe).setOnClickListener {
            // The flag is set before launching so that the next Bought is treated as coming from
            // this screen; it stays set until a Bought arrives. Requires skuDetails to hold at
            // least one entry: a null list fails the !! and an empty one fails get(0).
            activity?.let {
                pendingCancel = true
                viewModel.launchBilling(it, (viewModel as SubscriptionViewModel).skuDetails.value?.get(0)!!)
            }
        }

        requireView().findViewById<Button>(R.id.btAsk).setOnClickListener {
            firebaseLogHelper.trackManageSubscriptionQuestions()
            (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HelpDesk
        }

        requireView().findViewById<Button>(R.id.btManageSubscription).setOnClickListener {
            firebaseLogHelper.trackAmyCareManageSubscription()
            (viewModel as SubscriptionViewModel).skuDetails.value?.let {
                it[0]?.let {
                    it.sku?.let { skuString ->
                        val packageName = activity?.applicationContext?.packageName
                        val uri = Uri.parse(
                                "https://play.google.com/store/account/subscriptions" +
                                    "?sku=$skuString&package=$packageName"
                        )
                        // Sent as ACTION_VIEW, so whichever installed app handles the URL shows
                        // the page.
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            }
        }
    }

    override fun setupObservers() {
        viewModel.apply {

            skuDetails.observe(
                viewLifecycleOwner,
                {
                    // A list with at least one entry shows the first entry's price; an empty list
                    // or a null value shows the loading text.
                    it?.let {
                        if (it.isNotEmpty()) {
                            requireView().findViewById<TextView>(R.id.tvPrice).text =
                                it[0].price
                        } else {
                            requireView().findViewById<TextView>(R.id.tvPrice).text =
                                getString(R.string.loading)
                        }
                    } ?: run {
                        requireView().findViewById<TextView>(R.id.tvPrice).text =
                            getString(R.string.loading)
                    }
                }
            )

            purchaseStatus.observe(
                viewLifecycleOwner,
                { purchaseState ->
                    when (purchaseState) {
                        // Any state other than Bought, null included, resets to subscribe visible
                        // and manage hidden.
                        PurchaseState.Bought -> {
                            updateSubscriptionView()
                        }
                        else -> {
                            requireView().findViewById<Button>(R.id.btSubscribe).visibility =
                                View.VISIBLE
                            requireView().findViewById<Button>(R.id.btManageSubscription).visibility =
                                View.GONE
                        }
                    }
                }
            )
        }
    }
}
