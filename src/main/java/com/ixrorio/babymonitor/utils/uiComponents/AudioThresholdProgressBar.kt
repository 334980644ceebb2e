/*
 * Draws a horizontal threshold slider over an animated volume meter, with an optional note box and
 * a triangle marker above the thumb. The layout is inflated in the constructors, but the pixel
 * bounds are only computed on the first draw after the main container has a width. From then on,
 * each draw places the thumb at thresholdX and resizes the behind_threshold view. The thumb moves
 * by dragging, by the seek setter (an instant jump) or by updateSeek (an animated move). The
 * volume setter only changes the centre that the endlessly chained, jittering scale animation of
 * volume_level keeps returning to.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.util.AnimationCallbacks
import java.security.InvalidParameterException
import java.util.Random
import kotlin.math.abs

class AudioThresholdProgressBar : LinearLayout {

    /**
     * Called only when a touch is released, with the seek (0..1) of the clamped touch position.
     */
    fun interface SeekListener {
        fun onSeekChanged(seek: Float)
    }

    /**
     * Jumps the thumb without animating and without calling the listener. The field is stored
     * before the checks, so an out-of-range or unchanged value is still kept in seek.
     */
    var seek = 0f
        set(value) {
            field = value

            val thresholdX = seekToPixel(seek)

            if (thresholdX == this.thresholdX) {
                return
            }

            if (seek !in 0f..1f) {
                return
            }

            // A running updateSeek animation would otherwise overwrite this position on its next
            // frame.
            animator?.cancel()
            setThresholdPosition(thresholdX)
        }

    /**
     * Values are clamped to -70..-20 and mapped linearly to 0..1, so -45 gives (−45 + 70) / 50 =
     * 0.5.
     */
    var volume = -20
        set(value) {
            var volume = value

            if (volume < -70) {
                volume = -70
            }

            field = if (volume > -20) {
                -20
            } else {
                volume
            }

            val normalized = (field + 70f) / 50f

            // The volume_level animation is not restarted here. Its next cycle jitters around the
            // new normalizedVolume.
            layoutView.post {
                if (normalizedVolume == normalized) {
                    return@post
                }

                if ((0f..1f).contains(normalized)) {
                    normalizedVolume = normalized
                }
            }
        }

    private lateinit var layoutView: View
    private var normalizedVolume = 0f
    var listener: SeekListener? = null

    constructor(context: Context) : super(context) {
        initViews(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews(attrs)
    }

    /**
     * Keeps the last seek asked for, so that a seek set before layout is applied once
     * initializeIfLaidOut runs.
     */
    private var lastSeek = 0f
    /**
     * minX and maxX are the range of the thumb centre in layoutView pixels. Both stay 0 until the
     * first layout, so every pixel clamps to 0 until then.
     */
    private var minX: Int = 0
    private var maxX: Int = 0
    private var thumbDrawable: Drawable? = null
    private var touchEnabled = false
    private var useSmallDrawable = false
    private var showNote = false
    private var thumbTop: Int = 0
    private var thumbBottom: Int = 0
    private var thumbHalfWidth: Int = 0
    private var thumbHeight: Int = 0
    private var noteWidth: Int = 0
    private var noteHeight: Int = 0
    private var noteHalfWidth: Int = 0
    private var noteTranslation: Int = 0
    private var noteMinX: Int = 0
    private var noteMaxX: Int = 0
    /**
     * -1 means the thumb has never been placed, which makes updateSeek jump instead of animate.
     */
    private var thresholdX = -1

    /**
     * Fill for the triangle drawn under the note.
     */
    private val paint = Paint().apply {
        strokeWidth = 2f
        color = ContextCompat.getColor(context, R.color.red)
        style = Paint.Style.FILL_AND_STROKE
        isAntiAlias = true
    }

    private fun loadThumbDrawable() {
        thumbDrawable = ContextCompat.getDrawable(
            context,
            if (useSmallDrawable) R.drawable.shp_audio_threshold_seek_bar_smaller
            else R.drawable.shp_audio_threshold_seek_bar
        )

        thumbHeight = thumbDrawable!!.intrinsicHeight
        thumbHalfWidth = thumbDrawable!!.intrinsicWidth / 2
    }

    private fun initThresholdCenter() {
        // A value of 0 comes from a position set before layout, when every pixel clamps to 0.
        if (thresholdX == -1 || thresholdX == 0) {
            setThresholdPosition(thumbHalfWidth)
        }
    }

    /**
     * Called from every draw. The thumbDrawable check makes the setup run once, and a zero width
     * means layout hasn't happened yet. The drawable must load first because computeLayoutBounds
     * uses thumbHalfWidth. The final updateSeek passes volume 0, so crossing the full width takes
     * 1000 ms.
     */
    private fun initializeIfLaidOut() {
        if (thumbDrawable != null || layoutView.width == 0) {
            return
        }

        loadThumbDrawable()
        computeLayoutBounds()

        if (showNote) {
            measureThresholdNote()
        }

        animateVolumeLevel(normalizedVolume)

        initThresholdCenter()
        updateSeek(lastSeek, 0f, true)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn first, so the thumb and marker sit on top of them.
        super.dispatchDraw(canvas)
        drawThumb(canvas)

        if (showNote) {
            drawThresholdMarker(canvas)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) {
            // Touches are still consumed when disabled, so they don't reach the parent.
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Dragging moves the thumb at once. The listener is only told on ACTION_UP.
                setThresholdPosition(event.x.toInt())
            }

            MotionEvent.ACTION_UP -> {
                notifySeekChanged(event.x.toInt())
            }
        }

        return true
    }

    private fun initViews(attrs: AttributeSet?) {
        setWillNotDraw(false)

        if (attrs != null) {
            readAttributes(attrs)
        }

        LayoutInflater.from(context)
            .inflate(R.layout.cv_audio_threshold_progress_bar, this, true)

        // A hidden note container has height 0, so computeLayoutBounds then adds no offset to
        // thumbTop.
        if(!showNote) {
            val el = findViewById<RelativeLayout>(ViewIds.note_container)
            el.visibility = View.GONE
        }

        layoutView = findViewById<LinearLayout>(ViewIds.main_container)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AudioThresholdProgressBar
        )

        touchEnabled = typedArray.getBoolean(R.styleable.AudioThresholdProgressBar_touchEnabled, true)
        useSmallDrawable = typedArray.getBoolean(R.styleable.AudioThresholdProgressBar_smallThumb, false)
        showNote = typedArray.getBoolean(R.styleable.AudioThresholdProgressBar_withNote, false)
        typedArray.recycle()
    }

    private fun computeLayoutBounds() {
        val totalWidth = layoutView.width
        val containerWidth = findViewById<FrameLayout>(ViewIds.volume_container).width
        // The volume container is centred, e.g. a width of 400, a container of 360 and
        // thumbHalfWidth 12 give left 20, minX 32 and maxX 368.
        val left = (totalWidth - containerWidth) / 2

        minX = left + thumbHalfWidth
        maxX = left + findViewById<FrameLayout>(ViewIds.volume_container).width - thumbHalfWidth

        // Centres the thumb vertically on the volume container, below the note container.
        val centerTop = (findViewById<FrameLayout>(ViewIds.volume_container).height / 2f - thumbHeight / 2f).toInt()

        thumbTop = centerTop + findViewById<RelativeLayout>(ViewIds.note_container).height
        thumbBottom = (thumbTop + thumbHeight)
    }

    private fun measureThresholdNote() {
        noteWidth = findViewById<LinearLayout>(ViewIds.threshold_note).width
        noteHeight = findViewById<LinearLayout>(ViewIds.threshold_note).height
        noteHalfWidth = noteWidth / 2

        // Keeps the whole note box inside the note container, so its centre stays within halfWidth
        // of each edge.
        noteMinX = noteHalfWidth
        noteMaxX = findViewById<RelativeLayout>(ViewIds.note_container).width - noteHalfWidth
    }

    /**
     * Posted, so it runs after layout work already queued. It throws InvalidParameterException for
     * a seek or volume outside 0..1, but only when the position would change or force is set. A
     * higher volume shortens the animation.
     */
    fun updateSeek(seek: Float, volume: Float, force: Boolean = false) {
        lastSeek = seek

        post {
            val thresholdX = seekToPixel(seek)

            if (thresholdX != this.thresholdX || force) {
                if (seek !in 0f..1f || volume !in 0f..1f) {
                    throw InvalidParameterException()
                }

                animator?.cancel()

                if (this.thresholdX == -1) {
                    setThresholdPosition(thresholdX)
                } else {
                    animateThreshold(thresholdX, seekDuration(seek, volume))
                }
            }
        }
    }

    /**
     * Clamping first keeps the reported value within 0..1 for touches outside the track.
     */
    private fun notifySeekChanged(newX: Int) {
        val clampedThresholdX = clampPixel(newX)
        val value = pixelToSeek(clampedThresholdX)

        listener?.onSeekChanged(value)
    }

    private fun setThresholdPosition(newX: Int) {
        // The note is clamped separately, so the triangle keeps following the thumb while the note
        // box stops at the edges.
        thresholdX = clampPixel(newX)

        if (showNote) {
            noteTranslation = clampNoteX(thresholdX)
        }

        layoutView.post {
            invalidate()
        }
    }

    private fun clampPixel(newX: Int): Int {
        return when {
            newX > maxX -> maxX
            newX < minX -> minX
            else -> newX
        }
    }

    private fun clampNoteX(newX: Int): Int {
        return when {
            newX > noteMaxX -> noteMaxX
            newX < noteMinX -> noteMinX
            else -> newX
        }
    }

    private fun seekToPixel(seekValue: Float): Int {
        // For example, with minX 32, maxX 368 and seek 0.5, this gives 32 + 168 = 200.
        return minX + (seekValue * (maxX - minX)).toInt()
    }

    private fun pixelToSeek(pixelValue: Int): Float {
        // The inverse of seekToPixel: (200 − 32) / 336 = 0.5.
        return (pixelValue - minX).toFloat() / (maxX - minX)
    }

    private fun seekDuration(seek: Float, volume: Float): Long {
        val progressDistance =
            abs(seekToPixel(seek) - thresholdX).toFloat()
        // The distance as a share of the container width, times (1 − volume) seconds. For example,
        // 90 px of 360 at volume 0.5 gives 0.25 × 500 = 125 ms, and volume 1 gives 0 ms.
        return (progressDistance / findViewById<FrameLayout>(ViewIds.volume_container).width * ((1 - volume) * 1000)).toLong()
    }

    private var animator : ValueAnimator? = null

    private fun animateVolumeLevel(newLevel: Float) {
        // Either value at 0 would lead randomBetween to Random.nextInt(0), which throws.
        if (maxDuration == 0 || jitterRange == 0) {
            return
        }

        // The jitter is taken around the current normalizedVolume rather than newLevel, so the
        // meter drifts back towards any newly set volume.
        var nextLevel = jitterWithinRange(normalizedVolume)

        findViewById<View>(ViewIds.volume_level).startAnimation(
            createVolumeAnimation(newLevel, nextLevel)
        )
    }

    private var minDuration = 75
    private var maxDuration = 300
    private var jitterRange = 4

    private fun createVolumeAnimation(
        oldLevel: Float,
        newLevel: Float
    ): ScaleAnimation {

        val from = when {
            oldLevel > 1f -> 1f
            oldLevel < 0f -> 0f
            else -> oldLevel
        }

        val to = when {
            newLevel > 1f -> 1f
            newLevel < 0f -> 0f
            else -> newLevel
        }

        // Scales only horizontally, pivoting on the left edge. fillAfter keeps the last scale
        // until the next animation starts.
        return ScaleAnimation(
            from, to,
            1f, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = animationDuration().toLong()
            fillAfter = true

            setAnimationListener(
                object : AnimationCallbacks {
                    override fun onAnimationEnd(animation: Animation) {
                        // Chains the next cycle from the level where this one ended.
                        animateVolumeLevel(to)
                    }
                }
            )
        }
    }

    private fun animationDuration(): Int {
        return randomBetween(
            minDuration,
            maxDuration
        )
    }

    private fun animateThreshold(newX: Int, duration: Long) {
        // Starts from the current thresholdX, and every frame passes through setThresholdPosition,
        // so clamping and the note position stay consistent.
        animator = ValueAnimator.ofInt(thresholdX, clampPixel(newX))

        animator?.duration = duration

        animator?.addUpdateListener {
            setThresholdPosition(it.animatedValue as Int)
        }

        animator?.start()
    }

    private fun jitterWithinRange(seek: Float): Float {
        do {
            // With jitterRange 4, the integer half is 2 and randomBetween gives 0..3, so the gap
            // is one of -0.02, -0.01, 0 or 0.01. Results outside 0..1 are retried.
            val gap = (randomBetween(0, jitterRange) - jitterRange / 2) / 100f
            val newVolume = seek + gap

            if (newVolume in 0f..1f) {
                return newVolume
            }
        } while (true)
    }

    private fun randomBetween(
        from: Int,
        to: Int
    ): Int {
        // The upper bound is exclusive, so durations fall between 75 and 299 ms.
        return Random().nextInt(to - from) + from
    }

    private fun drawThresholdMarker(canvas: Canvas?) {
        // A 20 px wide triangle just below the note, pointing down at thresholdX.
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(thresholdX - 10F, noteHeight.toFloat())
        path.lineTo(thresholdX + 10F, noteHeight.toFloat())
        path.lineTo(thresholdX.toFloat(), noteHeight + 10F)
        path.close()

        canvas?.drawPath(path, paint)
        // Moves the note box so that its centre sits at noteTranslation.
        findViewById<LinearLayout>(ViewIds.threshold_note).translationX = (noteTranslation - noteHalfWidth).toFloat()
    }

    private fun drawThumb(canvas: Canvas?) {
        initializeIfLaidOut()

        if (thumbDrawable == null) {
            return
        }

        val left = thresholdX - thumbHalfWidth
        val right = thresholdX + thumbHalfWidth

        val lp =
            findViewById<View>(ViewIds.behind_threshold).layoutParams
        // The width is the container width minus the thumb's distance from minX. For example, 360
        // − (200 − 32) = 192.
        lp.width = findViewById<FrameLayout>(ViewIds.volume_container).width - (thresholdX - minX)
        findViewById<View>(ViewIds.behind_threshold).layoutParams = lp

        thumbDrawable?.setBounds(
            left,
            thumbTop,
            right,
            thumbBottom
        )
        canvas?.run {
            thumbDrawable?.draw(this)
        }
    }

    companion object {
        fun toVolume(normalized: Float): Int {
            // The inverse of the volume setter's mapping: 0.5 gives -45, 0 gives -70 and 1 gives
            // -20.
            return ((1 - normalized) * -50f - 20).toInt()
        }
    }
}
