/*
 * Applies one visibility value, such as View.GONE, to each given view.
 */
package com.ixrorio.babymonitor.util

import android.view.View

object ViewUtils {
    fun setViewsVisibility(visibility: Int, vararg views: View) {
        views.forEach {
            it.visibility = visibility
        }
    }
}
