/*
 * Checks the PurchaseState that BillingRepository reports from the trial end date, a stored
 * subscription, and a licence handed over by another device. It runs on Robolectric with a real
 * Room database and preferences but no billing store. state() asks for a refresh and drains the
 * main looper, so the LiveData holds the result that was posted. A licence handed over on another
 * thread sets purchaseState at once, while the LiveData catches up only after the looper runs.
 */
package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.controlUnits.model.License
import com.ixrorio.babymonitor.di.DatabaseModule
import com.ixrorio.babymonitor.model.database.entity.AmyCareSubscriptionEntity
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.RemoteConfigHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.analytics.FirebaseAnalytics
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BillingRepositoryTest {

    private val context = RuntimeEnvironment.getApplication().apply {
        // As App starts Firebase, whose context Remote Config reads its defaults with
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this, FirebaseOptions.Builder().setApplicationId("1:0:android:0").build())
    }
    /**
     * The subscription's owner and the active licence's ownerId are checked against this id.
     */
    private val prefs = SharedPreferencesHelper(context).apply { deviceUuid = "this-device" }
    private val database = DatabaseModule(context).provideDatabase()
    private val trial = TrialRepository(prefs, RemoteConfigHelper())
    private val billing = BillingRepository(context, database,
        SessionLogRepository(database, AnalyticsTracker(FirebaseAnalytics.getInstance(context), "this-device")), trial, prefs)

    private fun state(): PurchaseState? {
        billing.refreshPurchaseInfo()
        // The refresh posts its result to the main looper, so without idling the LiveData would
        // still hold the previous value.
        ShadowLooper.idleMainLooper()
        return billing.purchaseStateLiveData.value
    }

    @Test
    fun freshInstallWithNoStoreIsInitial() {
        billing.start()
        ShadowLooper.idleMainLooper()
        assertEquals(PurchaseState.Initial, billing.purchaseState)
        assertFalse(billing.isTrialOverAndUnpaid())
    }

    @Test
    fun runningTrial() {
        // With the date two days back, the repository still reports TrialStarted. The next test
        // uses eight days back and gets Expired.
        trial.setTrialEnd(DateTime.now(DateTimeZone.UTC).minusDays(2))
        assertEquals(PurchaseState.TrialStarted, state())
        assertFalse(billing.isTrialOverAndUnpaid())
    }

    @Test
    fun trialOverAndUnpaid() {
        trial.setTrialEnd(DateTime.now(DateTimeZone.UTC).minusDays(8))
        assertEquals(PurchaseState.Expired, state())
        assertTrue(billing.isTrialOverAndUnpaid())
    }

    @Test
    fun activeSubscriptionIsBoughtAndLicensed() {
        trial.setTrialEnd(DateTime.now(DateTimeZone.UTC).minusDays(8))
        // An active subscription for this device outweighs the expired trial, giving Bought and a
        // licence owned by this-device.
        database.subscriptionDao().saveSubscription(AmyCareSubscriptionEntity(true, "this-device"))
        assertEquals(PurchaseState.Bought, state())
        assertFalse(billing.isTrialOverAndUnpaid())
        assertEquals("this-device", billing.getActiveLicense()!!.ownerId)
    }

    @Test
    fun licenceFromTheOtherDevice() {
        val licence = License(DateTime.now(DateTimeZone.UTC).plusDays(30).millis, "Pixel", "other-device")
        // As the baby's unit gets it in the parent's discovery message, on the message thread
        Thread { billing.handleLicenseTransfer(licence, "other-device") }.apply { start(); join() }
        // purchaseState changes on the calling thread as soon as the call returns. The LiveData
        // below is read only after the main looper runs.
        assertEquals(PurchaseState.PayedOnOtherDevice, billing.purchaseState)
        ShadowLooper.idleMainLooper()
        assertEquals(PurchaseState.PayedOnOtherDevice, billing.purchaseStateLiveData.value)
        assertEquals(licence, billing.getActiveLicense())

        // A null licence from the same device takes the state back to NotBought.
        billing.handleLicenseTransfer(null, "other-device")
        assertEquals(PurchaseState.NotBought, billing.purchaseState)
    }
}
