/*
 * Exposes two boolean flags read from the trial repository's like and sharing checks, plus the
 * billing repository's prompt-state LiveData. refreshState runs on construction; it reloads both
 * flags and asks billing to update its prompt state. startPurchase and restorePurchases each log
 * an event, call a billing trial-time method and reload one flag.
 */
package com.ixrorio.babymonitor.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.TrialRepository
import javax.inject.Inject

class TrialStatusViewModel @Inject constructor(
    sharedPreferencesHelper: SharedPreferencesHelper,
    private val billingRepository: BillingRepository,
    private val trialTimeRepository: TrialRepository,
    private val logHelper: AnalyticsTracker
) : ViewModel() {
    val subscribed = MutableLiveData<Boolean>()
    val trialExpired = MutableLiveData<Boolean>()

    val purchaseUpdates = billingRepository.promptStateLiveData

    /**
     * Keep this block below subscribed and trialExpired. Initializers run in declaration order,
     * and refreshState writes to both of them.
     */
    init {
        refreshState()
    }

    val trialStartTime: Long
        get() = trialTimeRepository.getLikeDays()

    val trialsRemaining: Int
        get() {
            // Starts from two and removes one for each check that is enabled. For example, like
            // and sharing both enabled gives 0, and only one of them gives 1.
            var remaining = if (trialTimeRepository.isLikeEnabled()) 1 else 2
            if (trialTimeRepository.isSharingEnabled()) {
                --remaining
            }
            return remaining
        }

    val trialDuration: Long
        get() = trialTimeRepository.getSharingDays()

    fun refreshState() {
        subscribed.value = trialTimeRepository.isSharingEnabled()
        trialExpired.value = trialTimeRepository.isLikeEnabled()
        billingRepository.updatePromptState()
    }

    fun startPurchase() {
        logHelper.trackGiftFbLike()
        billingRepository.setTrialTime()
        trialExpired.value = trialTimeRepository.isLikeEnabled()
    }

    fun restorePurchases() {
        logHelper.trackGiftFbShare()
        billingRepository.updateTrialTime()
        subscribed.value = trialTimeRepository.isSharingEnabled()
    }
}
