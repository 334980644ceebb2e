/*
 * Overlay that shows a loading message for a pending action, such as toggling video, audio,
 * microphone or night vision, or connecting. Assigning type or calling applyType picks the message
 * and decides whether the cancel control shows. The visible property fades the whole view in at
 * once, or out after a 500 ms delay, over 200 ms each. The overlay starts hidden. By default its
 * cancel control only hides the overlay.
 */
package com.ixrorio.babymonitor.utils.uiComponents.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import androidx.transition.TransitionManager
import com.transitionseverywhere.ChangeText

class LoadingOverlay : LinearLayout {

    /**
     * Assigning a type applies it without the text transition. Call applyType(type, true) directly
     * to animate the change.
     */
    var type: LoadingType? = null
        set (value) {
            field = value
            applyType(field)
        }

    /**
     * Only a real change starts an animation. The 500 ms hide delay keeps a message such as
     * connected readable briefly before the fade.
     */
    var visible: Boolean = false
        set (value) {
            if (field != value) {
                field = value

                if (field) {
                    visibility = View.VISIBLE
                    // A view's animate() returns the same ViewPropertyAnimator each time. The
                    // start delay and listener are therefore set again on every call, so the 500
                    // ms hide delay does not carry over into a show.
                    animate()
                        .setStartDelay(0)
                        .alpha(1f)
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                clearAnimation()
                                alpha = 1f
                            }
                        })

                } else {
                    animate()
                        .setStartDelay(500)
                        .alpha(0f)
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                clearAnimation()
                                alpha = 0f
                                visibility = View.GONE
                            }
                        })
                }
            }
        }

    /**
     * The setter attaches the listener to the inflated cancel control at once. It needs the layout
     * inflated first, as initialize does.
     */
    var cancelAction: OnClickListener? = null
        set (value) {
            field = value
            findViewById<LinearLayout>(ViewIds.button_cancel).
                    setOnClickListener(field)
        }

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initialize()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initialize()
    }

    /**
     * Initialize the state
     */
    private fun initialize() {
        // The field is already false, so this assignment starts no animation. Hence visibility and
        // alpha are set directly to start hidden.
        visible = false
        visibility = View.GONE
        alpha = 0f
        LayoutInflater.from(context).inflate(R.layout.cv_loading_overlay, this, true)

        // This default only hides the overlay. Assigning a new cancelAction replaces it, so the
        // caller's listener must hide the overlay itself if that is still wanted.
        cancelAction = object : OnClickListener {
            override fun onClick(view: View) {
                visible = false
            }
        }
    }

    /**
     * Apply the correct state type
     */
    fun applyType(type: LoadingType?, animated: Boolean = false) {
        if (type == null) return

        if (animated) {
            // Animate the upcoming layout change of the container
            val container = findViewById<FrameLayout>(ViewIds.animated_container)
            val transition = ChangeText()
            transition.setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
            TransitionManager.beginDelayedTransition(container, transition)
        }

        when (type) {
            // Every on/off toggle type and establishingConnection show the cancel control, so the
            // user can abort the wait.
            LoadingType.videoOn -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_video_on)
            }
            LoadingType.videoOff -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_video_off)
            }
            LoadingType.audioOn -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_audio_on)
            }
            LoadingType.audioOff -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_audio_off)
            }
            LoadingType.microphoneOn -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_mic_on)
            }
            LoadingType.microphoneOff -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_mic_off)
            }
            LoadingType.establishingConnection -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_establishing_connection)
            }
            // connected and both night vision types hide the cancel control and only show their
            // message.
            LoadingType.connected -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.GONE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_connected)
            }
            LoadingType.nightVisionOn -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.GONE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_torchlight_on)
            }
            LoadingType.nightVisionOff -> {
                findViewById<LinearLayout>(ViewIds.button_cancel).visibility = View.GONE
                findViewById<TextView>(ViewIds.loading_overlay_text).text =
                        context.getString(R.string.loading_overlay_torchlight_off)
            }
            else -> {}
        }
    }

    /**
     * The types of loading boolean values that can be applied
     */
    enum class LoadingType {
        videoOn, audioOn, videoOff, audioOff, microphoneOn, microphoneOff,
        establishingConnection, connected, nightVisionOn, nightVisionOff
    }
}
