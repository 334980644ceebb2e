package com.ixrorio.babymonitor.view.base

import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import javax.inject.Inject

/**
 * Base class for all the view (Fragment) in the application
 */
abstract class BaseFragment : androidx.fragment.app.Fragment() {


    @Inject
    lateinit var firebaseLogHelper: AnalyticsTracker


    /**
     * Called from [onResume] once the superclass has handled it.
     */
    open fun onResumed() {}

    /**
     * Subclass onResumed always runs after super.onResume() has returned.
     */
    override fun onResume() {
        super.onResume()

        onResumed()
    }
}
