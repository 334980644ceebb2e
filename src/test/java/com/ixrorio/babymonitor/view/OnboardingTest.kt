/*
 * Covers the start and onboarding screens: launch routing by the onboarding flag, get started, and
 * the permission step with permissions granted or refused. The onboarding activity is built and
 * idled, then moved to the permissions destination with the first get-started button. The tests
 * check where the nav controller is, which activity is started next, the snackbar texts, and
 * whether the completed flag is set.
 */
package com.ixrorio.babymonitor.view

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.navigation.Navigation
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.onboarding.OnBoardingActivity
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Start and onboarding: routing, get started, permissions granted or refused. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * Idling after setup lets the nav host show its first destination before any click.
     */
    private fun onboarding(): OnBoardingActivity =
        Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
            .also { idle() }

    private fun toPermissions(activity: OnBoardingActivity) {
        activity.click(ViewIds.btStartWithAmy1)
    }

    @Test
    fun launchRoutesByTheOnboardingFlag() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no flag set, MainActivity starts onboarding and finishes.
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        // Once the flag is set, the same launch goes to pairing.
        prefs.isNewOnboardingCompleted = true
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(PairingMainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun getStartedLeadsToPermissions() {
        val activity = onboarding()
        toPermissions(activity)
        // A scroll in the window after get started has gone, as the window reports it
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.viewTreeObserver, "dispatchOnScrollChanged")
        // Only after the scroll does the nav controller stand on the permissions destination.
        assertEquals(ViewIds.permissionsFragment,
            Navigation.findNavController(activity, ViewIds.nav_host_fragment).currentDestination!!.id)
    }

    @Test
    fun grantedPermissionsFinishOnboardingAndOpenPairing() {
        // The permissions are granted before the activity starts, so Allow finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val activity = onboarding()
        toPermissions(activity)
        // With both permissions held, Allow sets the completed flag, finishes onboarding and
        // starts pairing.
        activity.findViewById<TextView>(ViewIds.btAllow).performClick()

        assertTrue(prefs.isNewOnboardingCompleted)
        assertTrue(activity.isFinishing)
        assertEquals(PairingMainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedPermissionsShowTheSettingsSnackbar() {
        val activity = onboarding()
        toPermissions(activity)
        activity.findViewById<TextView>(ViewIds.btAllow).performClick()
        // This is the fragment currently shown by the nav host, which is the one that asked for
        // the permissions.
        val fragment = activity.supportFragmentManager.findFragmentById(ViewIds.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!
        val asked = shadowOf(activity).lastRequestedPermission
        // The request is answered on the fragment directly, with every requested permission
        // denied; the array is sized to the request.
        fragment.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()

        assertEquals(activity.getString(R.string.camera_audio_permissions),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // Both texts are compared in upper case, so a button style that capitalizes its text does
        // not change the result.
        assertEquals(activity.getString(R.string.go_to_settings).uppercase(),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_action).text.toString().uppercase())
        // A refusal leaves the completed flag unset.
        assertTrue(!prefs.isNewOnboardingCompleted)
    }
}
