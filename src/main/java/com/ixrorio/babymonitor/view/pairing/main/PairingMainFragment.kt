/*
 * The first pairing screen, with two cards for choosing a role. The baby card always posts
 * BabyName to viewModel.navigationEvent. The parent card picks a destination from the purchase
 * state of the activity-scoped SubscriptionViewModel, which it gets in initViewModel.
 */
package com.ixrorio.babymonitor.view.pairing.main

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.view.screen.OnboardingDestination

class PairingMainFragment : PairingBaseFragment(R.layout.fragment_pairing_main) {

    override fun setupViews() {
        requireView().findViewById<CardView>(ViewIds.baby_option)
            .setOnClickListener {
                firebaseLogHelper.trackBabyStartAs()
                viewModel.navigationEvent.value = OnboardingDestination.BabyName
            }
        requireView().findViewById<CardView>(ViewIds.parent_option)
            .setOnClickListener {
                firebaseLogHelper.trackParentStartAs()
                // If purchaseStatus.value is null, the parent click does nothing.
                monetizationViewModel.purchaseStatus.value?.let {
                    when (it) {
                        PurchaseState.Initial ->
                            viewModel.navigationEvent.value = OnboardingDestination.WelcomeGift
                        PurchaseState.TrialStarted, PurchaseState.Bought,
                        PurchaseState.NotBought, PurchaseState.PayedOnOtherDevice ->
                            viewModel.navigationEvent.value = OnboardingDestination.ParentConfirm
                        PurchaseState.Expired ->
                            monetizationViewModel.onProblemInfoClicked()
                        else -> Unit
                    }
                }
            }
    }

    /**
     * This screen registers no observers of its own.
     */
    override fun setupObservers() = Unit

    private lateinit var monetizationViewModel: SubscriptionViewModel
    override fun initViewModel() {
        super.initViewModel()
        activity?.let {
            // Scoping to the activity gives the same SubscriptionViewModel instance the host
            // activity gets with this factory, so both see one purchaseStatus.
            monetizationViewModel = ViewModelProviders.of(it, modelFactory)
                .get(SubscriptionViewModel::class.java)
        }
    }
}
