package com.ixrorio.babymonitor.view

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the screen tests share: the pairing host as the app starts it, and a few looks at it. */
internal val prefs get() = SharedPreferencesHelper(RuntimeEnvironment.getApplication())

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

internal fun pairingController(): ActivityController<PairingMainActivity> {
    // The runtime permissions as the user allowed them, INTERNET as installing grants it
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA, Manifest.permission.INTERNET)
    return Robolectric.buildActivity(PairingMainActivity::class.java).setup().also { idle() }
}

internal fun pairingHost(): PairingMainActivity = pairingController().get()

internal val PairingMainActivity.screen: Fragment? get() = supportFragmentManager.findFragmentById(R.id.container)

/** Clicks the view as a user can: only one that is shown. */
internal fun Activity.click(id: Int) {
    check(findViewById<View>(id).isShown) { "${resources.getResourceEntryName(id)} is not shown" }
    findViewById<View>(id).performClick()
    idle()
}

internal fun Activity.shows(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

internal fun Activity.started() = shadowOf(this).nextStartedActivity

/** Idles the main looper until [done], while the broker and the REST server answer on their threads. */
internal fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        idle()
    }
}
