/*
 * Drives the subscription and trial screens. It mirrors the billing repository's purchase state
 * and subscription SKU details into LiveData, and turns UI actions into one-shot navigation,
 * success, close and dismiss events. Construction refreshes purchase info and subscribes to SKU
 * updates, and onCleared disposes that subscription. Starting a trial or closing also records that
 * monetization is finished, but only once onboarding is completed.
 */
package com.ixrorio.babymonitor.flow

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.controlUnits.model.License
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.TrialRepository
import com.ixrorio.babymonitor.model.database.entity.SkuDetailsEntity
import com.ixrorio.babymonitor.util.SingleEventLiveData
import com.ixrorio.babymonitor.view.screen.AppScreen
import com.ixrorio.babymonitor.view.screen.Destination
import com.ixrorio.babymonitor.view.screen.GiftDestination
import com.android.billingclient.api.SkuDetails
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Period
import javax.inject.Inject

class SubscriptionViewModel @Inject constructor(
    private val sharedPreferencesHelper: SharedPreferencesHelper,
    private val billingRepository: BillingRepository,
    private val trialTimeRepository: TrialRepository,
    private val logHelper: AnalyticsTracker
) : ViewModel() {

    /**
     * Updated with postValue from the SKU subscription, so the callback may run off the main
     * thread.
     */
    val skuDetails = MutableLiveData<List<SkuDetailsEntity>>()
    val purchaseStatus: MutableLiveData<BillingRepository.PurchaseState>
    /**
     * Each single-event LiveData notifies one observer once per set, so an event is not replayed
     * after a rotation.
     */
    val closeEvent = SingleEventLiveData<Any>()
    val navigationEvent = SingleEventLiveData<Destination>()
    val successEvent = SingleEventLiveData<Any>()
    val dismissEvent = SingleEventLiveData<Any>()
    private val disposables = CompositeDisposable()

    init {
        purchaseStatus = billingRepository.purchaseStateLiveData
        // Runs with the default false before SKU observation starts; purchaseStatus is already
        // assigned on the line above.
        setBillingEnabled()
        subscribeToSkuDetails()
    }

    fun setBillingEnabled(enable: Boolean = false) = billingRepository.refreshPurchaseInfo(enable)

    private fun subscribeToSkuDetails() {
        disposables.addAll(billingRepository.observeSubsSkuDetails(Consumer {
            skuDetails.postValue(it)
        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    private fun markMonetizationFinished() {
        // If onboarding is not completed, the info status is left as it is.
        if (sharedPreferencesHelper.isOnboardingCompleted)
            sharedPreferencesHelper.hasSeenInfo =
                SharedPreferencesHelper.InfoStatus.MonetizationFinished
    }

    fun onWelcomeClicked() {
        navigationEvent.value = AppScreen.WelcomeToAmyCare
    }

    fun onSubscriptionClicked() {
        logHelper.trackTrialExpiredContinue()

        // A null state, seen before billing reports anything, also falls to else and opens
        // RoadMap. Only NotBought opens the subscription screen.
        when (purchaseStatus.value) {
            BillingRepository.PurchaseState.NotBought -> {
                navigationEvent.value = AppScreen.AmyCareSubscription
            }
            else -> {
                navigationEvent.value = AppScreen.RoadMap
            }
        }

    }

    fun getLicense(): License? = billingRepository.getActiveLicense()

    fun getTrialEndDate(): Period? {
        return trialTimeRepository.getRemainingPeriod()
    }

    fun getTrialText() = trialTimeRepository.getRemainingText()

    fun onSharingGiftClicked() {
        logHelper.trackGiftExpiredTrialOpen()

        navigationEvent.value = GiftDestination.SharingGift
    }

    fun onDismiss() {
        // clearValue still marks the event pending, so the observer receives null once.
        dismissEvent.clearValue()
    }

    /**
     * Starts the trial
     */
    fun onTrialStarted() {
        logHelper.trackTrialStart()
        markMonetizationFinished()
        // The trial end and the billing refresh are both done before successEvent fires, so its
        // observer sees the updated state.
        val n = DateTime.now(DateTimeZone.UTC)
        trialTimeRepository.setTrialEnd(n)
        setBillingEnabled()
        successEvent.clearValue()
    }

    fun onProblemInfoClicked() {
        navigationEvent.value = AppScreen.ProblemInfo

    }

    fun onCloseClicked() {
        markMonetizationFinished()
        closeEvent.clearValue()
    }

    fun launchBilling(activity: Activity, skuDetailsEntity: SkuDetailsEntity) {
        billingRepository.launchBillingFlow(
            activity,
            SkuDetails(skuDetailsEntity.originalJson!!)
        )
    }
}
