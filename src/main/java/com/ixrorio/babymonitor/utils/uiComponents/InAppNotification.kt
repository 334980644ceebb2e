/*
 * Custom banner view that shows one of three states (Broadcasting, Awake, Sleeping) with a colored
 * circle, an icon, a title and a subtitle giving elapsed time. Setting type restyles the whole
 * banner through applyType, and Awake is split by awareOfState into the two looks drawn by
 * applyAwareState. Setting time then rewrites only the subtitle with a formatted Period. type must
 * be set before time: the time setter stores its value but renders nothing while type is null, and
 * each restyle resets the subtitle to a zero-seconds text until time is assigned again. Every
 * child lookup goes through findCachedView, and setVisibilityAnimated runs the enter and exit
 * animations that switch the view between VISIBLE and GONE.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.transitionseverywhere.ChangeText
import com.transitionseverywhere.Recolor
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.util.empty
import org.joda.time.Period
import org.joda.time.format.PeriodFormatterBuilder

class InAppNotification : LinearLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )

    /**
     * Created on the first findCachedView call and never cleared, so each id keeps pointing at the
     * view found after inflation.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Prints only the Period's hours and minutes fields, using the singular suffix when a value is
     * 1 and the plural otherwise. Joda by default prints a zero field only when every field is
     * zero, so 0h 5m gives just the minutes part, and the separator appears only between two
     * printed fields; 1h 5m gives 1<hour> 5<minutes>.
     */
    private val hoursMinutesFormatter = PeriodFormatterBuilder().apply {
        this.appendHours()
        this.appendSuffix(
            context.getString(R.string.hour),
            context.getString(R.string.hours)
        )
        this.appendSeparator(" ")
        this.appendMinutes()
        this.appendSuffix(
            context.getString(R.string.minute),
            context.getString(R.string.minutes)
        )
    }.toFormatter()

    /**
     * Used only when hours and minutes are both zero. The Period is printed as stored, not
     * normalized, so 0h 0m 90s prints 90 with the plural suffix.
     */
    private val secondsFormatter = PeriodFormatterBuilder().apply {
        this.appendSeconds()
        this.appendSuffix(
            context.getString(R.string.second),
            context.getString(R.string.seconds)
        )
    }.toFormatter()

    /**
     * Matches what secondsFormatter prints for a zero Period (0 is not 1, so the plural suffix).
     * applyType and applyAwareState show it in the subtitle until the time setter supplies a
     * value.
     */
    private val zeroSecondsText = "0${resources.getString(R.string.seconds)}"

    /**
     * Loaded on first use. fillAfter keeps the final frame applied until clearAnimation runs at
     * the end.
     */
    private val inAppNotificationEnterAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.anim_in_app_notification_in).apply {
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {
                    // inflateLayout leaves the view GONE, so it has to become visible as soon as
                    // the enter animation starts.
                    this@InAppNotification.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    this@InAppNotification.clearAnimation()
                }
            })
        }
    }

    private val inAppNotificationExitAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.anim_in_app_notification_out).apply {
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    this@InAppNotification.clearAnimation()
                    // Hiding only after the animation ends lets the exit run on a visible view.
                    this@InAppNotification.visibility = View.GONE
                }
            })
        }
    }

    init {
        inflateLayout()
    }

    enum class NotificationState {
        Broadcasting,
        Awake,
        Sleeping
    }

    /**
     * Going from null, the first value is drawn at once without transitions. A different later
     * value is drawn with transitions, and the same value again does nothing. Assigning null
     * stores it and applyType returns without changes, so the old look stays and the next non-null
     * value is again drawn without animation.
     */
    var type: NotificationState? = null
        set(value) {
            if (field == null) {
                field = value
                applyType(field)
            } else if (field != value) {
                field = value
                applyType(field, true)
            }
        }

    var time: Period? = null
        set(value) {
            field = value
            // A null period is stored, but the subtitle keeps its current text.
            val period = field ?: return

            // With no type the value is still kept, but it is not rendered when type is set later;
            // applyType shows zeroSecondsText instead.
            when (type ?: return) {
                NotificationState.Broadcasting -> {
                    (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                        context.getString(
                            R.string.in_app_notification_broadcasting,
                            formatPeriod(period)
                        )
                }
                NotificationState.Awake -> {
                    (findCachedView(ViewIds.notification_sub_text) as TextView).text = if (awareOfState)
                        context.getString(
                            R.string.in_app_notification_awake_aware,
                            formatPeriod(period)
                        )
                    else
                        context.getString(
                            R.string.in_app_notification_awake,
                            formatPeriod(period)
                        )
                }
                NotificationState.Sleeping -> {
                    (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                        context.getString(
                            R.string.in_app_notification_sleeping,
                            formatPeriod(period)
                        )
                }
            }
        }

    /**
     * A change while type is Awake redraws with transitions, which resets the subtitle to
     * zeroSecondsText. In other states the value only takes effect once type becomes Awake.
     */
    var awareOfState = false
        set(value) {
            if (field != value) {
                field = value

                if (type == NotificationState.Awake)
                    applyAwareState(true)
            }
        }

    /**
     * Like the two setters below, this hands the listener straight to the matching view found
     * through findCachedView.
     */
    var confirmActionListener: OnClickListener? = null
        set(value) {
            (findCachedView(ViewIds.notification_know_about_it) as Button).setOnClickListener(value)
        }

    var falseAlarmActionListener: OnClickListener? = null
        set(value) {
            (findCachedView(ViewIds.notification_false_alarm) as Button).setOnClickListener(value)
        }

    var cancelAwareActionListener: OnClickListener? = null
        set(value) {
            (findCachedView(ViewIds.notification_aware_cancel) as TextView)
                .setOnClickListener(value)
        }

    /**
     * Fills both the title and the explanation text of the aware Awake look, so the explanation
     * already holds the name when that look appears.
     */
    var name: String = String.empty()
        set(value) {
            field = value
            (findCachedView(ViewIds.notification_text) as TextView).text = value
            (findCachedView(ViewIds.notification_aware_explanation_text) as TextView).text =
                context.getString(R.string.in_app_notification_awake_aware_explanation, value)
        }

    /**
     * With animate false the visibility is set directly, for any value. With animate true nothing
     * happens when the view already has the target visibility, and only VISIBLE and GONE start an
     * animation; INVISIBLE is ignored. The visibility then changes inside the animation listeners.
     */
    fun setVisibilityAnimated(targetVisibility: Int, animate: Boolean) {
        if (animate) {
            if (targetVisibility == visibility) {
                return
            }

            when (targetVisibility) {
                View.VISIBLE -> {
                    startAnimation(inAppNotificationEnterAnim)
                }
                View.GONE -> {
                    startAnimation(inAppNotificationExitAnim)
                }
            }
        } else {
            visibility = targetVisibility
        }
    }

    /**
     * Returns the cached view for id, or looks it up with findViewById and stores it in the map.
     */
    fun findCachedView(id: Int): View? {
        return (viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        })[id] ?: findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

    private fun inflateLayout() {
        // Starts hidden, so the banner appears only through setVisibilityAnimated or a direct
        // visibility change.
        visibility = View.GONE
        // attachToRoot true adds the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(
            R.layout.cv_in_app_notification,
            this,
            true
        )
    }

    /**
     * For example, 0h 0m 45s goes to secondsFormatter, while 0h 3m 45s goes to
     * hoursMinutesFormatter, which leaves the 45 seconds out.
     */
    private fun formatPeriod(period: Period) =
        if (period.hours == 0 && period.minutes == 0)
            secondsFormatter.print(period)
        else
            hoursMinutesFormatter.print(period)

    /**
     * Resets the subtitle to zeroSecondsText and restyles the circle, icon and extra panels for
     * the given state. A null type changes nothing.
     */
    private fun applyType(type: NotificationState?, animate: Boolean = false) {
        if (type == null)
            return

        // start transition animations
        if (animate) {
            // transition for the animated container
            TransitionManager.beginDelayedTransition(
                    findCachedView(ViewIds.animated_container) as LinearLayout,
                    ChangeText().apply {
                        // OUT_IN fades the old text out before fading the new text in.
                        setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
                    }
            )
            // transition for the circle background
            TransitionManager.beginDelayedTransition(
                    findCachedView(ViewIds.circle_container) as FrameLayout,
                    Recolor()
            )
        }

        // The transitions above must begin before these changes so that they capture the earlier
        // state to animate from.
        when (type) {
            NotificationState.Broadcasting -> {
                (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                    context.getString(
                        R.string.in_app_notification_broadcasting,
                        zeroSecondsText
                    )
                // set background color
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    (findCachedView(ViewIds.circle_container) as FrameLayout).setBackgroundResource(
                        R.drawable.shp_circle_40dp_red
                    )
                } else {
                    (findCachedView(ViewIds.circle_container) as FrameLayout).backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.red
                            )
                        )
                }
                // set icon
                (findCachedView(ViewIds.image) as ImageView).setImageResource(R.drawable.ic_subscriptions)
                // hide the aware explanation and the extra actions
                (findCachedView(ViewIds.notification_aware_explanation) as LinearLayout).visibility =
                    View.GONE
                (findCachedView(ViewIds.notification_extra_actions_container) as LinearLayout).visibility =
                    View.GONE
                // Unlike the other lookups this one uses a safe call, so a layout without this
                // view is tolerated here.
                findCachedView(ViewIds.background_view)?.visibility = View.GONE
            }
            NotificationState.Awake -> {
                // Awake has two looks, and awareOfState chooses between them.
                applyAwareState(animate)
            }
            NotificationState.Sleeping -> {
                (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                    context.getString(
                        R.string.in_app_notification_sleeping,
                        zeroSecondsText
                    )
                // At or below LOLLIPOP the background drawable is swapped. Above it, the existing
                // background is tinted instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    (findCachedView(ViewIds.circle_container) as FrameLayout).setBackgroundResource(
                        R.drawable.shp_circle_40dp_blue
                    )
                } else {
                    (findCachedView(ViewIds.circle_container) as FrameLayout).backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.blue
                            )
                        )
                }
                (findCachedView(ViewIds.image) as ImageView).setImageResource(R.drawable.ic_sleeping_moon)
                (findCachedView(ViewIds.notification_aware_explanation) as LinearLayout).visibility =
                    View.GONE
                (findCachedView(ViewIds.notification_extra_actions_container) as LinearLayout).visibility =
                    View.GONE
                findCachedView(ViewIds.background_view)?.visibility = View.GONE
            }
        }
    }

    /**
     * Draws the Awake look. When awareOfState is true it shows a purple circle and the snoozed
     * icon, shows the explanation panel and hides the extra actions. Otherwise it shows a red
     * circle and the active icon, shows the extra actions and hides the explanation.
     */
    private fun applyAwareState(animate: Boolean) {
        // start transition animations
        if (animate) {
            // transition for the animated container
            TransitionManager.beginDelayedTransition(
                    findCachedView(ViewIds.animated_container) as LinearLayout,
                    ChangeText().apply {
                        setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
                    }
            )
            // transition for the circle background
            TransitionManager.beginDelayedTransition(
                    findCachedView(ViewIds.circle_container) as FrameLayout,
                    Recolor()
            )
        }

        if (awareOfState) {
            (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                context.getString(
                    R.string.in_app_notification_awake_aware,
                    zeroSecondsText
                )

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                (findCachedView(ViewIds.circle_container) as FrameLayout).setBackgroundResource(
                    R.drawable.shp_circle_40dp_purple
                )
            } else {
                (findCachedView(ViewIds.circle_container) as FrameLayout).backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.purple
                        )
                    )
            }
            (findCachedView(ViewIds.image) as ImageView).setImageResource(R.drawable.ic_notifcations_snoozed)
            (findCachedView(ViewIds.notification_extra_actions_container) as LinearLayout).visibility =
                View.GONE
            (findCachedView(ViewIds.notification_aware_explanation) as LinearLayout).visibility =
                View.VISIBLE
            // The background view is shown in both Awake looks, while Broadcasting and Sleeping
            // hide it.
            findCachedView(ViewIds.background_view)?.visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.notification_sub_text) as TextView).text =
                context.getString(R.string.in_app_notification_awake, zeroSecondsText)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                (findCachedView(ViewIds.circle_container) as FrameLayout).setBackgroundResource(
                    R.drawable.shp_circle_40dp_red
                )
            } else {
                (findCachedView(ViewIds.circle_container) as FrameLayout).backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
            }
            (findCachedView(ViewIds.image) as ImageView).setImageResource(R.drawable.ic_notifcationss_active)
            (findCachedView(ViewIds.notification_extra_actions_container) as LinearLayout).visibility =
                View.VISIBLE
            (findCachedView(ViewIds.notification_aware_explanation) as LinearLayout).visibility =
                View.GONE
            findCachedView(ViewIds.background_view)?.visibility = View.VISIBLE
        }
    }
}
