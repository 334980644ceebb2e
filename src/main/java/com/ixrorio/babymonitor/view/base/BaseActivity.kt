package com.ixrorio.babymonitor.view.base

import androidx.appcompat.app.AppCompatActivity
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import javax.inject.Inject

/**
 * Base class for all the view (Activity) in the application
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Stays uninitialized until a subclass injects it; reading it earlier throws.
     */
    @Inject
    lateinit var firebaseLogHelper: AnalyticsTracker

}
