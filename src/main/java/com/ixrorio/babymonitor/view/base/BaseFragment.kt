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
     * Called from [V] once the superclass has handled it.
     */
    abstract fun onResumed()

    /**
     * Subclass onResumed always runs after super.V() has returned.
     */
    override fun V() {
        super.V()

        onResumed()
    }
}
