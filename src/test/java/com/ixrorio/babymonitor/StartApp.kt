package com.ixrorio.babymonitor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixrorio.babymonitor.view.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the app's start on Robolectric, run by `mvn -q test -Dstart=new` (a new install) or
 * `-Dstart=onboarded` (an installed device whose onboarding is done), or one of two units
 * monitoring end to end with `-Dstart=parent` / `-Dstart=baby` (TwoUnits); see README. App starts as
 * Android starts it, MainActivity is launched, the screen it opens is followed and printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // Two units monitoring, each in its own process
        System.getProperty("start").takeIf { it == "parent" || it == "baby" }?.let { return TwoUnits(it).run() }
        if (System.getProperty("start") == "onboarded") {
            App.appComponent.getSharedPreferencesHelper().isNewOnboardingCompleted = true
        }
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started: ${activity.javaClass.name}")
        // Each screen that finishes at once hands on to the one it starts
        while (activity.isFinishing) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            println("started: ${activity.javaClass.name}")
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("activity: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { printFragment(it, 1) }
        printView(activity.window.decorView, 1)
    }

    private fun printFragment(fragment: Fragment, depth: Int) {
        println("  ".repeat(depth) + "fragment: ${fragment.javaClass.name}")
        fragment.childFragmentManager.fragments.forEach { printFragment(it, depth + 1) }
    }

    private fun printView(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val id = if (view.id == View.NO_ID) null else
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()
        val text = (view as? TextView)?.text
        if (id != null || !text.isNullOrEmpty()) {
            println("  ".repeat(depth) + "${view.javaClass.simpleName} id=$id" + (if (text != null) " text=\"$text\"" else ""))
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printView(view.getChildAt(i), if (id != null) depth + 1 else depth)
        }
    }
}
