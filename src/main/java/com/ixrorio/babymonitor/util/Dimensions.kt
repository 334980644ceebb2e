/*
 * Converts a dp value to pixels using this Resources' display metrics.
 */
package com.ixrorio.babymonitor.util

import android.content.res.Resources
import android.util.TypedValue

fun Resources.convertDpToPx(dp: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics)
