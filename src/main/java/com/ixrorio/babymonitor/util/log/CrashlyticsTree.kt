package com.ixrorio.babymonitor.util.log

import android.util.Log
import com.crashlytics.android.Crashlytics
import timber.log.Timber

/**
 * A log [Timber.Tree] which does nothing _except_ log to Crashlytics. Messages at INFO level or
 * higher, except those with an ignored tag, are logged to Crashlytics. At WARN level or higher
 * the passed [Throwable] is logged to Crashlytics as well.
 */
class CrashlyticsTree : Timber.DebugTree() {

    private val ignoredTags = listOf("TimberLogger", "CameraStatistics", "EglRenderer")

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (tag !in ignoredTags && priority >= Log.INFO) {
            Crashlytics.log("$tag" + "" + message)
            if (priority >= Log.WARN) {
                Crashlytics.logException(t)
            }
        }
    }
}
