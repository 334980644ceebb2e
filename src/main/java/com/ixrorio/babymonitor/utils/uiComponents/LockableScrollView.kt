/*
 * Scroll view that the user cannot scroll by dragging, while its children still receive touches.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView : ScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
            context,
            attributeSet,
            defStyleAttr
    )

    /**
     * Never intercepts, so gestures over a child go to the child.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    // touch-down events are swallowed so the user cannot start a scroll
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.action) {
            // Returning false for ACTION_DOWN makes Android stop delivering that gesture's later
            // events to this view, so no drag reaches ScrollView's scrolling.
            MotionEvent.ACTION_DOWN -> false
            else -> super.onTouchEvent(ev)
        }
    }
}
