/*
 * Lets its first child be pinch-zoomed between 1x and 4x, and dragged once it is zoomed in. A
 * touch listener passes every event to a ScaleGestureDetector, whose onScale callback updates the
 * shared scale and pan fields. The listener itself tracks drag or zoom mode, clamps the pan and
 * then writes scale and translation onto the child, with its pivot at the top-left corner. The pan
 * is stored when the finger lifts, so that the next drag continues from there.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.OnScaleGestureListener
import android.view.View
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

class ZoomLayout : FrameLayout, OnScaleGestureListener {

    private enum class TouchMode {
        NONE,
        DRAG,
        ZOOM
    }

    /**
     * Holds 0 until the first scale step is accepted, and again after a step is rejected, so that
     * the next step is always accepted.
     */
    private var lastScaleFactor = 0F

    // Where the finger first  touches the screen
    private var startX = 0f
    private var startY = 0f

    // How much to translate the canvas
    private var panX = 0f
    private var panY = 0f
    /**
     * Holds the pan as it stood when the last gesture ended; the next drag begins from this
     * offset.
     */
    private var savedPanX = 0f
    private var savedPanY = 0f
    private var moveCount = 0

    private var touchMode = TouchMode.NONE
    private var scale = 1F

    constructor(context: Context) : super(context) {
        setupGestures(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupGestures(context)
    }

    constructor(context: Context, attrs: AttributeSet, i: Int) : super(
        context,
        attrs,
        i
    ) {
        setupGestures(context)
    }

    override fun onScale(scaleDetector: ScaleGestureDetector): Boolean {
        val scaleFactor = scaleDetector.scaleFactor
        // A step whose factor has the opposite sign to the previous one is dropped, and the reset
        // lets the following step through.
        if (lastScaleFactor == 0f || sign(scaleFactor) == sign(lastScaleFactor)) {
            val previousScale = scale
            scale *= scaleFactor
            scale = max(1F, min(scale, 4F))
            lastScaleFactor = scaleFactor
            // Taken from the clamped scale, so at 1x or 4x this is 1 and the pan does not move.
            val scaleBy = scale / previousScale
            val focusX = scaleDetector.focusX
            val focusY = scaleDetector.focusY
            // Keeps the point under the focus fixed on screen. With pan 0, focus 100 and scale
            // going from 1 to 2, the pan becomes -100, and content point 100 maps to 100*2-100 =
            // 100.
            panX += (panX - focusX) * (scaleBy - 1)
            panY += (panY - focusY) * (scaleBy - 1)
        } else {
            lastScaleFactor = 0f
        }
        return true
    }

    override fun onScaleBegin(scaleDetector: ScaleGestureDetector): Boolean {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true
    }

    override fun onScaleEnd(scaleDetector: ScaleGestureDetector) {
        //Do nothing, scale has already been applied
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGestures(context: Context) {
        val scaleGestureDetector = ScaleGestureDetector(context, this)
        setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                when (action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        moveCount = 0
                        // At 1x there is nothing to drag, so the touch mode stays unchanged.
                        if (scale > 1F) {
                            touchMode = TouchMode.DRAG
                            // Subtracting the saved pan lets panX = event.x - startX pick up where
                            // the last drag ended: with a saved pan of -50 and a touch at 200,
                            // startX is 250.
                            startX = event.x - savedPanX
                            startY = event.y - savedPanY
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (touchMode == TouchMode.DRAG) {
                            panX = event.x - startX
                            panY = event.y - startY
                        }
                        moveCount++
                    }

                    MotionEvent.ACTION_POINTER_DOWN -> touchMode = TouchMode.ZOOM

                    // Lifting one of two fingers ends the zoom, and the remaining finger does not
                    // drag until a new ACTION_DOWN.
                    MotionEvent.ACTION_POINTER_UP -> touchMode = TouchMode.NONE

                    MotionEvent.ACTION_UP -> {
                        touchMode = TouchMode.NONE
                        // Saves whatever the pan is now, including a shift made while zooming, as
                        // the starting offset for the next drag.
                        savedPanX = panX
                        savedPanY = panY
                        moveCount = 0
                    }
                }

                //Let the scale detector see every event
                scaleGestureDetector.onTouchEvent(event)
                //Keep the parent from intercepting touches while dragging or zooming
                if (touchMode == TouchMode.DRAG && scale >= 1
                    || touchMode == TouchMode.ZOOM
                ) {
                    // Keeps the parent from taking over the touch events in the middle of the
                    // gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    // Needs a child at index 0. At scale 2 with a width of 1000, the pan is
                    // limited to -1000..0, so the scaled child, 2000 wide, still covers the view.
                    val maxPanX = child.width * (scale - 1)
                    val maxPanY = child.height * (scale - 1)
                    //Limit panning to the scaled child's bounds
                    panX = min(max(panX, -maxPanX), 0f)
                    panY = min(max(panY, -maxPanY), 0f)

                    // Changes are drawn only while dragging or zooming. Outside those modes, the
                    // values from onScale wait until the next drag or zoom applies them.
                    applyTransform()
                }
                // Consuming every event keeps the detector and the mode tracking fed with the full
                // gesture.
                return true
            }
        })
    }

    private fun applyTransform() {
        //Apply the transform to the child
        with(child) {
            scaleX = scale
            scaleY = scale
            // A pivot at 0,0 is what the pan clamp and the focus formula both assume.
            pivotX = 0f
            pivotY = 0f
            translationX = panX
            translationY = panY
        }
    }

    private val child: View
        get() = getChildAt(0)

    companion object
}
