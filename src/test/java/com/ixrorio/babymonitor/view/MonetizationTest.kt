/*
 * Drives the monetization screens of the pairing host: trial start, problem info, how it works,
 * Facebook gifts, subscription and welcome. The trial state comes from a trial start date set
 * before the host is built; 30 days back counts as expired. Reminders are checked through a
 * WorkManager owned by each test. reminderAfter moves the main looper's clock to just before the
 * due time and then past it, and reads the posted notification. subscribedHost caches a SKU in the
 * database, restarts the app and presses Subscribe.
 */
package com.ixrorio.babymonitor.view

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.TestWorkManager
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.view.monetization.HowItWorksFragment
import com.ixrorio.babymonitor.view.monetization.MonetizationInfoFragment
import com.ixrorio.babymonitor.view.monetization.MonetizationRoadmapFragment
import com.ixrorio.babymonitor.view.monetization.SubscriptionFragment
import com.ixrorio.babymonitor.view.monetization.WelcomeToCareFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentConfirmFragment
import com.ixrorio.babymonitor.view.pairing.parent.ParentGiftFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Bundle
import com.android.billingclient.api.SkuDetails
import com.facebook.internal.NativeProtocol
import com.ixrorio.babymonitor.di.DatabaseModule
import com.ixrorio.babymonitor.model.database.entity.AmyCareSubscriptionEntity
import com.ixrorio.babymonitor.view.gift.GiftSharingFragment
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Duration

/** Monetization: the trial offer, problem info, how it works, subscription, welcome. */
@RunWith(RobolectricTestRunner::class)
// WorkManager reads Robolectric's clock, so a reminder's delay passes as the main looper's time does
@Config(instrumentedPackages = ["androidx.work"])
class MonetizationTest {

    /**
     * The date is set before the host starts, so the host reads an expired trial when it builds
     * its first screen.
     */
    private fun expiredTrialHost() = run {
        prefs.trialStartDate = DateTime.now(DateTimeZone.UTC).minusDays(30)
        pairingHost()
    }

    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * This is replaced before each test, so reminders scheduled in one test are not seen by
     * another.
     */
    private lateinit var work: WorkManager

    @Before
    fun ownWorkManager() {
        work = TestWorkManager.ofThisTest()
    }

    /** The reminder this test scheduled under [tag] runs through WorkManager once [days] have passed: its notification. */
    private fun reminderAfter(days: Long, tag: String): Notification {
        // single() fails unless exactly one work item carries the tag.
        val id = work.getWorkInfosByTag(tag).get().single().id
        // For 7 days the looper moves 10079 minutes and the work must still be enqueued; the next
        // minute reaches 10080 and lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(days).minusMinutes(1))
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfoById(id).get().state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitFor { work.getWorkInfoById(id).get().state == WorkInfo.State.SUCCEEDED }
        // The reminder's notification is read back under id 908.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(908)
    }

    /** The app starts again with the subscription the last store sync cached; Subscribe is pressed. */
    private fun subscribedHost() = run {
        // The SKU is cached, and the database closed, before onCreate, so the app's start reads
        // this price instead of asking the store.
        DatabaseModule(app).provideDatabase().apply { skuDetailsDao().saveSkuDetails(SkuDetails(
            """{"productId":"amy_care","type":"subs","price":"4,99 €","title":"Care","description":"Monthly"}""")) }.close()
        // onCreate runs again by hand, as a restart of the app would run it.
        app.onCreate()
        val host = expiredTrialHost()
        // Parent option, then Continue on the info screen, Buy now on the roadmap, and Continue on
        // how it works, which leads to the subscription screen.
        listOf(R.id.parent_option, R.id.btContinue, R.id.btBuyNow, R.id.btContinue).forEach { host.click(it) }
        assertEquals("4,99 €", host.findViewById<TextView>(R.id.tvPrice).text.toString())
        host.click(R.id.btSubscribe)
        host
    }

    @Test
    fun roadmapStartsTheTrialAndSchedulesItsReminder() {
        val host = pairingHost()
        host.click(R.id.parent_option)
        assertTrue(host.screen is ParentGiftFragment)
        host.click(R.id.btStartTrial)
        assertTrue(host.screen is MonetizationRoadmapFragment)
        // A fresh install shows the trial group of the roadmap.
        assertTrue(host.shows(R.id.gTrial))

        host.click(R.id.btTrial)
        assertEquals(PurchaseState.TrialStarted, (host.application as App).billingRepository.purchaseState)
        assertTrue(host.screen is ParentConfirmFragment)
        // The trial reminder must not fire before seven days have passed.
        assertEquals(host.getString(R.string.reminder_trial_ended_title),
            reminderAfter(7, "trial_ended_notification").extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun expiredTrialShowsProblemInfoThenTheExpiredRoadmap() {
        val host = expiredTrialHost()
        host.click(R.id.parent_option)
        assertTrue(host.screen is MonetizationInfoFragment)
        assertEquals(host.getString(R.string.monetization_info_trial_expired), host.findViewById<TextView>(R.id.tvTitle).text.toString())

        host.click(R.id.btContinue)
        assertTrue(host.screen is MonetizationRoadmapFragment)
        assertTrue(host.shows(R.id.gExpiredTrial))
    }

    @Test
    fun howItWorksNamesTheDayAWeekAheadAndLeadsToTheSubscription() {
        val host = expiredTrialHost()
        host.click(R.id.parent_option)
        host.click(R.id.btContinue)
        host.click(R.id.btBuyNow)
        assertTrue(host.screen is HowItWorksFragment)
        // The reason text must contain the date seven days from now in "d MMMM" form in the
        // default locale.
        assertTrue(host.findViewById<TextView>(R.id.tvReason2).text.contains(DateTime.now().plusDays(7).toString("d MMMM")))

        host.click(R.id.btContinue)
        assertTrue(host.screen is SubscriptionFragment)
    }

    @Test
    fun likeAndShareOnFacebookExtendTheTrial() {
        val host = expiredTrialHost()
        host.click(R.id.parent_option)
        host.click(R.id.ivGift)
        assertTrue(host.screen is GiftSharingFragment)
        val billing = (host.application as App).billingRepository

        host.click(R.id.btLike)
        // Like opens the vendor page, keeps the trial running and disables the button, so the gift
        // can be claimed only once.
        assertEquals("https://www.facebook.com/samplevendorpage/", host.started().dataString)
        assertEquals(PurchaseState.TrialStarted, billing.purchaseState)
        assertFalse(host.findViewById<android.view.View>(R.id.btLike).isEnabled)

        host.click(R.id.btShare)
        val share = host.started()
        // Facebook's protocol result intent with an empty bundle, returned as RESULT_OK, is what
        // marks the share as done.
        shadowOf(host).receiveResult(share, android.app.Activity.RESULT_OK,
            NativeProtocol.createProtocolResultIntent(share, Bundle(), null))
        idle()
        assertEquals(PurchaseState.TrialStarted, billing.purchaseState)
        assertFalse(host.findViewById<android.view.View>(R.id.btShare).isEnabled)
    }

    @Test
    fun subscribeLaunchesBillingWithNoStoreAndStaysUnpaid() {
        val host = subscribedHost()
        assertTrue(host.screen is SubscriptionFragment)
        // With no store to answer, the purchase state stays Expired and Subscribe remains on
        // screen.
        assertEquals(PurchaseState.Expired, app.billingRepository.purchaseState)
        assertTrue(host.shows(R.id.btSubscribe))
    }

    @Test
    fun boughtFromTheSubscriptionWelcomesToCare() {
        val host = subscribedHost()
        // Paid as the store's acknowledged purchase would leave it
        DatabaseModule(app).provideDatabase().apply { subscriptionDao().saveSubscription(AmyCareSubscriptionEntity(true, prefs.deviceUuid!!)) }.close()
        // The purchase is read again from the database; the host then moves to the welcome screen
        // once the looper idles.
        app.billingRepository.refreshPurchaseInfo()
        idle()
        assertTrue(host.screen is WelcomeToCareFragment)
        assertEquals(host.getString(R.string.reminder_title),
            reminderAfter(5, "cancel_subscription_notification").extras.getString(Notification.EXTRA_TITLE))
    }
}
