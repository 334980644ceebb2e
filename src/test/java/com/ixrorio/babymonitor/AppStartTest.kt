/*
 * Checks which screen MainActivity hands a device to when it starts on Robolectric: a new install
 * goes to onboarding, and a device whose onboarding flag is set goes to pairing.
 */
package com.ixrorio.babymonitor

import com.ixrorio.babymonitor.view.MainActivity
import com.ixrorio.babymonitor.view.onboarding.OnBoardingActivity
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** The screen MainActivity opens. */
    private fun startedFromMain(): String? {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This is the class of the next activity MainActivity started during setup, or null if it
        // started none, which then fails the assertion.
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    @Test
    fun newInstallIsSentToOnboarding() {
        assertEquals(OnBoardingActivity::class.java.name, startedFromMain())
    }

    @Test
    fun onboardedDeviceIsSentToPairing() {
        // The flag has to be set before startedFromMain builds MainActivity, so that the choice
        // made during setup sees it.
        App.appComponent.getSharedPreferencesHelper().isNewOnboardingCompleted = true
        assertEquals(PairingMainActivity::class.java.name, startedFromMain())
    }
}
