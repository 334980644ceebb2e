/*
 * Full-screen overlay that shows the waiting, child-disconnected or disconnected state over other
 * content. Callers report each condition through updateState. That method stores a flag per
 * ErrorType in stateFlags and picks one state to show by fixed priority: disconnected, then
 * childDisconnected, then waiting. applyState swaps between the waiting layout and the main layout
 * and fills in the texts. The private visible property fades the whole view in or out over 300 ms.
 * The overlay starts out visible in the waiting state.
 */
package com.ixrorio.babymonitor.utils.uiComponents.loading

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import java.util.HashMap

class ErrorStateOverlay : LinearLayout {

    /**
     * The private setter also redraws the layout for the new value through applyState.
     */
    var type: ErrorType? = null
        private set (value) {
            field = value
            applyState(value)
        }

    /**
     * Setting this immediately attaches the listener to the inflated confirm button. It therefore
     * needs the layout from initialize, which every constructor inflates first.
     */
    var confirmAction: OnClickListener? = null
        set (value) {
            field = value
            findViewById<Button>(ViewIds.confirm_button).
                    setOnClickListener(field)
        }

    /**
     * Only a real change starts an animation, so repeated calls with the same value do nothing.
     * When hiding, the view becomes GONE only after the fade ends. When showing, it becomes
     * VISIBLE before fading in.
     */
    private var visible: Boolean = false
        set (value) {
            if (field != value) {
                field = value
                if (field) {
                    visibility = View.VISIBLE
                    animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    clearAnimation()
                                    alpha = 1f
                                }
                            })

                } else {
                    animate()
                            .alpha(0f)
                            .setDuration(300)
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
     * initialize seeds all three keys, so the !! reads in updateState never meet a missing entry.
     */
    private val stateFlags = HashMap<ErrorType, Boolean>()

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
     * @param type the new state this overlay will be applied
     * @param showProgress the current value of this state
     * @param cameraFeed animate a change in visibility of this overlay.
     */
    fun updateState(type: ErrorType, showProgress: Boolean,
                    cameraFeed: Boolean = true) {
        // The flag for this type is stored first, so the choice below always sees every condition
        // reported so far.
        stateFlags[type] = showProgress

        // Priority decides the shown state when several flags are true. For example, with
        // disconnected=true and childDisconnected=true, only the disconnected texts appear.
        when {
            stateFlags[ErrorType.disconnected]!! -> {
                applyState(ErrorType.disconnected)
                visible = true
            }
            stateFlags[ErrorType.childDisconnected]!! -> {
                applyState(ErrorType.childDisconnected)
                visible = true
            }
            stateFlags[ErrorType.waiting]!! -> {
                applyState(ErrorType.waiting)
                visible = true
            }
            // With no flag set, cameraFeed=true hides the overlay with the 300 ms fade. For
            // example, updateState(waiting, false) after startup fades the overlay out.
            cameraFeed -> {
                visible = false
            }
            else -> {
                // The overlay is hidden at once, with no fade. visibility and alpha are set
                // directly, because the visible setter only acts on a change.
                alpha = 0f
                visibility = View.GONE
                visible = false
            }
        }
    }

    /**
     * Initialize the state
     */
    private fun initialize() {
        // The field starts false, so assigning true runs the show branch. The direct visibility
        // and alpha assignments then set the final state at once.
        visible = true
        visibility = View.VISIBLE
        alpha = 1f
        LayoutInflater.from(context).inflate(R.layout.cv_error_state, this, true)

        // The waiting flag starts true, which matches the visible waiting state at startup.
        stateFlags[ErrorType.waiting] = true
        stateFlags[ErrorType.childDisconnected] = false
        stateFlags[ErrorType.disconnected] = false
    }

    /**
     * Apply the correct state type
     */
    private fun applyState(type: ErrorType?) {
        // A null type leaves the current layout and texts untouched.
        if (type == null) return

        when (type) {
            ErrorType.waiting -> {
                findViewById<LinearLayout>(ViewIds.waiting_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.main_layout).visibility = View.GONE
            }
            // Both error states hide the waiting layout and reuse the same three text views. Only
            // the strings differ.
            ErrorType.childDisconnected -> {
                findViewById<LinearLayout>(ViewIds.waiting_layout).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.main_layout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.error_state_overlay_header_text).text =
                        context.getString(R.string.error_loading_overlay_child_disconnected_header)
                findViewById<TextView>(ViewIds.error_state_overlay_header_text_second).text =
                    context.getString(R.string.error_loading_overlay_child_disconnected_sub_header)
                findViewById<TextView>(ViewIds.error_state_overlay_text).text =
                        context.getString(R.string.error_loading_overlay_child_disconnected)
            }
            ErrorType.disconnected -> {
                findViewById<LinearLayout>(ViewIds.waiting_layout).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.main_layout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.error_state_overlay_header_text).text =
                        context.getString(R.string.error_loading_overlay_disconnected_header)
                findViewById<TextView>(ViewIds.error_state_overlay_header_text_second).text =
                    context.getString(R.string.error_loading_overlay_disconnected_sub_header)
                findViewById<TextView>(ViewIds.error_state_overlay_text).text =
                        context.getString(R.string.error_loading_overlay_disconnected)
            }
            else -> {}
        }
    }

    /**
     * The types of error states that can be applied
     */
    enum class ErrorType {
        /**
         * The declaration order has no effect. updateState checks the types in its own order.
         */
        waiting, childDisconnected, disconnected
    }
}
