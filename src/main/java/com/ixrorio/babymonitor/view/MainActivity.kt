/*
 * Launch dispatcher with no layout of its own. It reads the onboarding flag from injected
 * preferences, opens either the pairing screen or onboarding, and then closes itself.
 */
package com.ixrorio.babymonitor.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.view.onboarding.OnBoardingActivity
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import javax.inject.Inject

class MainActivity : AppCompatActivity() {
    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that the window is created with it.
        setTheme(R.style.AppTheme)
        val window = window
        window.statusBarColor = ContextCompat.getColor(this, R.color.green)
        super.onCreate(savedInstanceState)
        // Injection has to run before the flag is read below, because reading the lateinit helper
        // earlier would throw.
        App.appComponent.injectMainActivity(this)


        if (sharedPreferencesHelper.isNewOnboardingCompleted) {
            startActivity(
                Intent(
                    this,
                    PairingMainActivity::class.java
                )
            )
        } else {
            startActivity(
                Intent(
                    this,
                    OnBoardingActivity::class.java
                )
            )
        }
        // Finishing removes this activity from the back stack, so Back on the next screen does not
        // return here.
        finish()
    }
}
