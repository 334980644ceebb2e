/*
 * Draws a vertical slider over an inflated layout: a knob drawable, plus a white rectangle that
 * runs from the knob's center down to just above the bottom of the progress container. Everything
 * that depends on layout is set up on the first draw after the root has a nonzero width:
 * ensureInitialized loads the knob, computes the pixel limits and places the thumb. Touch down and
 * move only move the thumb, and release reports a fraction to the listener, where 1 is the top
 * limit and 0 the bottom. setProgress posts a move to a fraction, jumping if the thumb was never
 * placed and animating otherwise.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.util.convertDpToPx
import timber.log.Timber
import java.security.InvalidParameterException
import kotlin.math.abs
import kotlin.math.roundToInt

class NightModeProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // =========================
    // Listener
    // =========================

    var listener: AudioThresholdProgressBar.SeekListener? = null

    // =========================
    // Init
    // =========================

    init {
        // Clears the ViewGroup default of skipping its own draw pass, so the slider is painted
        // along with the inflated children.
        setWillNotDraw(false)

        // Inflate your XML
        LayoutInflater.from(context)
            .inflate(R.layout.cv_night_mode_progress_bar, this, true)
    }

    // =========================
    // UI
    // =========================

    private val rootLayout: View =
        findViewById(ViewIds.llRoot)

    /**
     * Lazy, so it is computed once, on first use in drawSlider after initialization; it assumes
     * the container is vertically centered in the root, e.g. root 300 and container 200 give top
     * 50 and bottom 250, minus 6dp.
     */
    private val sliderProgressBottomBoundary by lazy {
        val containerTop = (rootLayout.height - findViewById<FrameLayout>(ViewIds.progress_container).height) / 2
        val containerBottom = containerTop + findViewById<FrameLayout>(ViewIds.progress_container).height
        (containerBottom - resources.convertDpToPx(6f).roundToInt()).toFloat()
    }

    /**
     * Assumes the container is horizontally centered, e.g. root width 300 and container width 100
     * give 100f.
     */
    private val sliderProgressLeftBoundary by lazy {
        (rootLayout.width - findViewById<FrameLayout>(ViewIds.progress_container).width) / 2f
    }

    private val sliderProgressRightBoundary by lazy {
        sliderProgressLeftBoundary + findViewById<FrameLayout>(ViewIds.progress_container).width
    }

    private val whitePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    private val yellowPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.yellow)
        style = Paint.Style.FILL
    }

    // =========================
    // Slider state
    // =========================

    private var knobDrawable: Drawable? = null
    /**
     * Filled by loadKnob from the drawable's intrinsic size and used to size the knob's bounds.
     */
    private var knobWidth = 0
    private var knobHalfHeight = 0

    /**
     * Pixel range the thumb's center may take, set by computeBounds and enforced by clampToRange.
     */
    private var topLimit = 0
    private var bottomLimit = 0

    /**
     * -1 marks a thumb that was never placed, so setProgress jumps straight to the target instead
     * of animating from a meaningless position.
     */
    private var thumbY = -1
    /**
     * Last fraction passed to setProgress, replayed by ensureInitialized once the limits are
     * known.
     */
    private var sliderFraction = 0f

    /**
     * Kept so a new setProgress can cancel an animation still running.
     */
    private var animator: ValueAnimator? = null

    private val yellowFilter: ColorFilter by lazy {
        PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.yellow),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    private val whiteFilter: ColorFilter by lazy {
        PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.white),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    // =========================
    // Drawing
    // =========================

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first so the slider paints on top of them.
        super.dispatchDraw(canvas)
        drawSlider(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Down and move only reposition the thumb, and the listener hears the value only on
        // release.
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                setThumbPosition(event.y.toInt())
            }

            MotionEvent.ACTION_UP -> {
                reportPosition(event.y.toInt())
            }
        }
        // Consumes every event so this view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * Reports the clamped release position but does not move the thumb itself; the preceding move
     * events already did that.
     */
    private fun reportPosition(y: Int) {
        val clampedY = clampToRange(y)
        val fraction = pixelToFraction(clampedY)
        Timber.d("position $fraction")
        listener?.onSeekChanged(fraction)
    }

// =========================
    // Helpers
// =========================

    private fun clampToRange(y: Int): Int {
        return when {
            y > bottomLimit -> bottomLimit
            y < topLimit -> topLimit
            else -> y
        }
    }

    private fun pixelToFraction(y: Int): Float {
        // Inverted so the top limit maps to 1 and the bottom to 0, e.g. limits 60..240 and y 105
        // give 1 - 45/180 = 0.75.
        return 1 - (y - topLimit).toFloat() / (bottomLimit - topLimit)
    }

// =========================
    // Thumb positioning
// =========================

    private fun setThumbPosition(y: Int) {
        thumbY = clampToRange(y)
        val pos = pixelToFraction(thumbY)

        // The redraw is posted through the root, so it runs on the UI thread on a later loop turn,
        // which also lets animator callbacks trigger it.
        rootLayout.post {
            invalidate()
        }
    }

    // =========================
    // Lifecycle
    // =========================

    private fun loadKnob() {
        knobDrawable = ContextCompat.getDrawable(
            context,
            R.drawable.shp_night_mode_progress_bar_nob
        )
        // Asserts that the knob resource resolved to a drawable.
        knobWidth = knobDrawable!!.intrinsicWidth
        knobHalfHeight = knobDrawable!!.intrinsicHeight / 2
    }

    private fun initThumbPosition() {
        // A position of 0 is treated the same as never placed.
        if (thumbY == -1 || thumbY == 0) {
            setThumbPosition(bottomLimit)
        }
    }

    private fun ensureInitialized() {
        // Runs at most once: a non-null knob marks setup as done, and a zero width means layout
        // has not happened yet.
        if (knobDrawable == null && rootLayout.width != 0) {
            loadKnob()
            computeBounds()
            initThumbPosition()
            // Forced so the stored fraction is applied even when the thumb already sits there; a
            // currentFraction of 0 gives the longest duration.
            setProgress(sliderFraction, 0f, true)
        }
    }

    // =========================
    // Animation
    // =========================

    private fun animateThumbTo(targetY: Int, duration: Long) {
        // Each animated frame goes through setThumbPosition, so every frame is clamped and
        // triggers a redraw.
        animator = ValueAnimator.ofInt(thumbY, clampToRange(targetY)).apply {
            this.duration = duration
            addUpdateListener { setThumbPosition(it.animatedValue as Int) }
            start()
        }
    }

    // =========================
    // Public API
    // =========================

    private fun fractionToPixel(fraction: Float): Int {
        // Inverse of pixelToFraction, truncating, e.g. limits 60..240 and fraction 0.75 give 60 +
        // 45 = 105.
        return topLimit + ((bottomLimit - topLimit) * (1 - fraction)).toInt()
    }

    private fun calculateDuration(
        fraction: Float,
        currentFraction: Float
    ): Long {
        val maxDistance = findViewById<FrameLayout>(ViewIds.progress_container).height
        val distance = abs(fractionToPixel(fraction) - thumbY).toFloat()
        // E.g. height 200 with limits 0..200, fraction 0.5 (y 100), thumbY 70, currentFraction 0.2:
        // 30/200 * 800 = 120 ms;
        // currentFraction 1 gives 0 ms.
        return (distance / maxDistance * (1000 * (1f - currentFraction))).toLong()
    }

    fun setProgress(
        fraction: Float,
        currentFraction: Float,
        force: Boolean = false
    ) {
        sliderFraction = fraction
        // Posted so it runs on the UI thread after pending layout; any range exception is
        // therefore thrown inside that posted block, not to the caller.
        post {
            val newY = fractionToPixel(fraction)
            // Skips the work when the thumb is already at the target, unless forced.
            if (newY == thumbY && !force) return@post

            if (fraction !in 0f..1f || currentFraction !in 0f..1f) {
                throw InvalidParameterException()
            }

            animator?.cancel()

            // Jumps without animation while the thumb is still unplaced.
            if (thumbY == -1) {
                setThumbPosition(newY)
            } else {
                animateThumbTo(
                    newY,
                    calculateDuration(
                        fraction,
                        currentFraction
                    )
                )
            }
        }
    }

    // =========================
    // Rendering
    // =========================

    private fun drawSlider(canvas: Canvas) {
        ensureInitialized()
        // Nothing is drawn until ensureInitialized has loaded the knob.
        val drawable = knobDrawable ?: return

        // The knob is left aligned at x 0 and vertically centered on thumbY.
        drawable.setBounds(
            0,
            thumbY - knobHalfHeight,
            knobWidth,
            thumbY + knobHalfHeight
        )
        // The tint is reapplied on every draw.
        knobDrawable?.colorFilter = whiteFilter

        canvas.drawRect(
            sliderProgressLeftBoundary,
            thumbY.toFloat(),
            sliderProgressRightBoundary,
            sliderProgressBottomBoundary,
            whitePaint
        )

        drawable.draw(canvas)
    }

    private fun computeBounds() {
        val containerTop =
            (rootLayout.height - findViewById<FrameLayout>(ViewIds.progress_container).height) / 2

        // The limits are inset by half the knob height so the knob stays inside the container,
        // e.g. root 300, container 200 and knob 20 give topLimit 60 and bottomLimit 240.
        topLimit = containerTop + knobHalfHeight
        bottomLimit =
            containerTop + findViewById<FrameLayout>(ViewIds.progress_container).height - knobHalfHeight
    }

    private val sliderProgressHalfBoundary by lazy { (rootLayout.height / 2).toFloat() }
}
