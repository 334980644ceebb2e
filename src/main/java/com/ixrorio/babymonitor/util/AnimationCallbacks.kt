/*
 * Lets implementers override only onAnimationEnd; the repeat and start callbacks default to
 * no-ops.
 */
package com.ixrorio.babymonitor.util

import android.view.animation.Animation

interface AnimationCallbacks : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation) {}
    override fun onAnimationStart(animation: Animation) {}
}
