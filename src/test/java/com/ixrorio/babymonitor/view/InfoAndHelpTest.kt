/*
 * Drives the pairing host through the info screens, the help and community pages, and the rate-us
 * dialog shown after a parent's monitoring session. Each test builds a fresh host with pairingHost
 * and moves by clicking shown views. The started intents are checked for the page or mail they
 * open. rateUsAfterSession moves the Joda clock forward, runs a parent session to its end and
 * returns the result to the host. timeAsItIs puts the clock back after every test.
 */
package com.ixrorio.babymonitor.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.view.community.HelpFragment
import com.ixrorio.babymonitor.view.community.JoinCommunityFragment
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.info.ImportantToReadFragment
import com.ixrorio.babymonitor.view.info.ThankYouFragment
import com.ixrorio.babymonitor.view.info.WhyWeDidItFragment
import com.ixrorio.babymonitor.view.monetization.MonetizationRoadmapFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Info screens for users onboarded before monetization, community and help pages. */
@RunWith(RobolectricTestRunner::class)
class InfoAndHelpTest {

    @Test
    fun usersOnboardedBeforeMonetizationReadTheInfoScreensThenTheRoadmap() {
        // The flag is written straight into the preferences file under its raw key, and before the
        // host is built, so the host starts as for a user onboarded earlier.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.hexefy.babymonitor", Context.MODE_PRIVATE)
            .edit().putBoolean("pref_key_onboarding_completed", true).commit()
        val host = pairingHost()
        assertTrue(host.screen is ImportantToReadFragment)
        // The order is fixed: the Why button, then Continue twice, then the roadmap.
        host.click(R.id.btWhy)
        assertTrue(host.screen is WhyWeDidItFragment)
        host.click(R.id.btContinue)
        assertTrue(host.screen is ThankYouFragment)
        host.click(R.id.btContinue)
        assertTrue(host.screen is MonetizationRoadmapFragment)
    }

    @Test
    fun helpOpensTheFacebookPageOrTheSupportEmail() {
        // Help is asked for on the roadmap of a trial that ran out
        prefs.trialStartDate = DateTime.now(DateTimeZone.UTC).minusDays(30)
        val host = pairingHost()
        host.click(R.id.parent_option)
        host.click(R.id.btContinue)
        host.click(R.id.btQuestion)
        assertTrue(host.screen is HelpFragment)
        host.click(R.id.facebook_button)
        // The Help page's Facebook button opens a view intent whose data is the group page.
        assertEquals("https://www.facebook.com/groups/543210987654321/", host.started().dataString)
        // The host stays on the roadmap after the page is opened.
        assertTrue(host.screen is MonetizationRoadmapFragment)

        host.click(R.id.btQuestion)
        host.click(R.id.email_button)
        // The started intent carries the mail intent under EXTRA_INTENT, and the mail's first
        // EXTRA_EMAIL entry must be the support address.
        val mail = host.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(host.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    @Test
    fun joiningTheCommunityOpensItsFacebookPage() {
        val host = pairingHost()
        // commitNow puts the fragment in the container at once, so its confirm button can be
        // clicked without navigating there.
        host.supportFragmentManager.beginTransaction().replace(R.id.container, JoinCommunityFragment()).commitNow()
        host.click(R.id.confirm_button)
        val page = host.started()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://www.facebook.com/groups/543210987654321/", page.dataString)
    }

    /**
     * rateUsAfterSession shifts the Joda clock, so the clock is reset here; otherwise a test that
     * fails midway would leave the offset for the next test.
     */
    @After
    fun timeAsItIs() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * The parent's unit, started by the pairing host, ends a session of six minutes with a review
     * due: its result brings the host back with the rate-us dialog.
     */
    private fun rateUsAfterSession(): android.app.Dialog {
        // The settings App asked for at its start build the control component the live screen needs
        waitFor { prefs.stunServers != null }
        // The controller is kept so that the host can later be paused and resumed after the
        // parent's result.
        val controller = pairingController()
        val host = controller.get()
        host.click(R.id.continue_button)
        val started = host.started()
        // The lock service Android would create on the first bind; its alarm sounds on Robolectric's player
        val app = RuntimeEnvironment.getApplication()
        // Every media source reports a duration of 1000 ms and no preparation delay, so the alarm
        // player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val service = Robolectric.buildService(ParentControlLockService::class.java).create().get()
        // A bind to the lock service is answered with this service's binder, because Robolectric
        // does not create a service when it is bound.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ParentControlLockService::class.java), service.onBind(Intent()))
        // The parent unit starts from the intent the host sent, so it gets the host's extras.
        val parent = Robolectric.buildActivity(ParentMainActivity::class.java, started).setup().get()
        idle()
        // Joda's now becomes the real time plus six minutes, so ending monitoring here counts as a
        // six-minute session.
        DateTimeUtils.setCurrentMillisOffset(Duration.ofMinutes(6).toMillis())
        parent.click(R.id.btEndMonitoring)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm_button).performClick()
        idle()
        // The clock is restored before the host resumes, so only the session's end sees the
        // offset.
        DateTimeUtils.setCurrentMillisSystem()
        // The service was built by hand, so it is also destroyed by hand.
        service.onDestroy()
        // The parent's result code reaches the host as its activity result for the intent it
        // started.
        shadowOf(host).receiveResult(started, shadowOf(parent).resultCode, null)
        // The host is paused and resumed so that it handles that result; the dialog shown
        // afterwards is the one returned.
        controller.pause().resume()
        idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun rateUsLeadsToTheFeedbackMailOrToTheStore() {
        prefs.groupId = "group"
        // With 2 the host continues as the parent, as PairingTest shows.
        prefs.usedAs = 2
        val feedback = rateUsAfterSession()
        // Cancel turns the dialog into its feedback form; the header check confirms this.
        feedback.findViewById<android.view.View>(R.id.cancel_button).performClick()
        assertEquals(feedback.context.getString(R.string.rate_us_dialog_feedback_header), feedback.findViewById<TextView>(R.id.rate_us_header).text.toString())
        feedback.findViewById<android.view.View>(R.id.confirm_button).performClick()
        val mail = feedback.ownerActivity!!.started()
        assertEquals(feedback.context.getString(R.string.feedback_email_subject), mail.getStringExtra(Intent.EXTRA_TITLE))
        // Once the feedback mail is started, the dialog is closed.
        assertFalse(feedback.isShowing)

        // Feedback leaves the review due: the next session asks again
        val rate = rateUsAfterSession()
        rate.findViewById<android.view.View>(R.id.confirm_button).performClick()
        assertEquals(rate.context.getString(R.string.rate_us_dialog_store_header), rate.findViewById<TextView>(R.id.rate_us_header).text.toString())
        // The second confirm opens the store's details page and stores the rated flag.
        rate.findViewById<android.view.View>(R.id.confirm_button).performClick()
        assertTrue(rate.ownerActivity!!.started().dataString!!.startsWith("market://details"))
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.hexefy.babymonitor", Context.MODE_PRIVATE).getBoolean("pref_key_rated", false))
    }
}
