/*
 * Renders a roadmap screen in one of three layouts: trial offer, trial under way, or trial over.
 * The layout is picked from the purchase state that the shared view model publishes. The observer
 * maps each emission to one show function, and each of those makes exactly one of the three view
 * groups visible, sets the title and tells the RoadMapView which state to draw. Buttons either
 * start the trial, which schedules a worker and notifies the view model, or post a screen to the
 * view model's navigation event. The state kept from the first emission can later block the
 * ongoing-trial layout.
 */
package com.ixrorio.babymonitor.view.monetization

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.model.network.workers.TrialHasEndedWorker
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.utils.uiComponents.RoadMapView
import com.ixrorio.babymonitor.view.screen.AppScreen
import java.util.concurrent.TimeUnit

class MonetizationRoadmapFragment : MonetizationBaseFragment(R.layout.fragment_monetization_roadmap) {

    // First purchase state received by the observer
    private var state: PurchaseState? = null

    private fun showTrialState() {
        requireView().findViewById<Group>(R.id.gTrial).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.gExpiredTrial).visibility = View.GONE
        requireView().findViewById<Group>(R.id.gTrialOngoing).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.road_map_trial_title)
        requireView().findViewById<RoadMapView>(R.id.vRoadMap).amyCareState = PurchaseState.Initial
    }

    private fun showTrialOngoingState() {
        // If the screen opened in Initial, a later TrialStarted is ignored and the offer layout
        // stays: Initial followed by TrialStarted shows only the offer. Opening directly in
        // TrialStarted gets past this check because the field is still null while that first
        // emission is handled.
        if (state == PurchaseState.Initial) {
            return
        }
        viewModel.apply {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(
                R.string.road_map_trial_ongoing_title,
                getTrialText()
            )
            requireView().findViewById<Group>(R.id.gTrial).visibility = View.GONE
            requireView().findViewById<Group>(R.id.gExpiredTrial).visibility = View.GONE
            requireView().findViewById<Group>(R.id.gTrialOngoing).visibility = View.VISIBLE

            // Passes the days of the trial end value to the roadmap, or null when getTrialEndDate
            // returns null.
            requireView().findViewById<RoadMapView>(R.id.vRoadMap).trialTimeLeft =
                getTrialEndDate()?.days
            requireView().findViewById<RoadMapView>(R.id.vRoadMap).amyCareState =
                PurchaseState.TrialStarted
        }
    }

    private fun showExpiredState() {
        requireView().findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.road_map_expired_trial_title)
        requireView().findViewById<Group>(R.id.gTrial).visibility = View.GONE
        requireView().findViewById<Group>(R.id.gExpiredTrial).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.gTrialOngoing).visibility = View.GONE

        requireView().findViewById<RoadMapView>(R.id.vRoadMap).amyCareState = PurchaseState.Expired
    }

    override fun setupViews() {
        // Both back controls only forward to the activity's back handling; nothing happens once
        // the fragment is detached from its activity.
        requireView().findViewById<ImageView>(R.id.btBack).setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btBack2).setOnClickListener {
            activity?.onBackPressed()
        }

        // The worker is scheduled only while a context is attached, but onTrialStarted is called
        // either way.
        requireView().findViewById<Button>(R.id.btTrial).setOnClickListener {
            context?.let {
                TrialHasEndedWorker.schedule(it, TimeUnit.DAYS)
            }
            viewModel.onTrialStarted()
        }

        // All three purchase buttons navigate to HowItWorks and differ only in which analytics
        // event is logged first; btBuyNow2 logs none.
        requireView().findViewById<Button>(R.id.btBuyNow).setOnClickListener {
            firebaseLogHelper.trackTrialBuyNow()
            (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HowItWorks
        }

        requireView().findViewById<Button>(R.id.btBuyNow2).setOnClickListener {
            (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HowItWorks
        }

        requireView().findViewById<Button>(R.id.btUnderstand).setOnClickListener {
            firebaseLogHelper.trackRoadMapFillPaymentUnderstand()
            (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HowItWorks
        }
        requireView().findViewById<Button>(R.id.btQuestion).setOnClickListener {
            firebaseLogHelper.trackRoadMapHaveQuestions()
            (viewModel as SubscriptionViewModel).navigationEvent.value = AppScreen.HelpDesk
        }
    }

    /**
     * Requires the view model to be a SubscriptionViewModel, otherwise the cast throws.
     */
    override fun setupObservers() {
        (viewModel as SubscriptionViewModel).purchaseStatus.observe(
            viewLifecycleOwner,
            { state ->
                state?.let {
                    when (it) {
                        // Bought and any unlisted state change nothing, so the layout from the
                        // previous emission stays on screen.
                        PurchaseState.Bought -> Unit
                        // NotBought shares the expired layout with Expired.
                        PurchaseState.Expired,
                        PurchaseState.NotBought -> showExpiredState()
                        PurchaseState.Initial -> showTrialState()
                        PurchaseState.TrialStarted -> showTrialOngoingState()
                        else -> Unit
                    }
                }
                // Runs after the when, so during the first emission showTrialOngoingState still
                // sees a null field.
                if (this.state == null) {
                    this.state = state
                }
            }
        )
    }
}
