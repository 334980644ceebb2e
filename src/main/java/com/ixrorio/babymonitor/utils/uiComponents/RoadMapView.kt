/*
 * Shows a subscription road map whose look follows the purchase state given to it. Assigning
 * amyCareState is the only entry point: its setter dispatches on the state to one of three private
 * routines, which restyle the row of trial-day cells and the second-step icon. The initial routine
 * also fades the step groups in one after another. trialTimeLeft is read only by the trial
 * routine, so it has to be set before amyCareState is set to TrialStarted.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState

class RoadMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Every assignment reruns the update, even with an unchanged value, so assigning Initial again
     * replays the whole fade-in; updateState runs before the field is stored.
     */
    var amyCareState: PurchaseState? = null
        set(value) {
            updateState(value)
            field = value
        }
    /**
     * Days still left in the trial; while null, the TrialStarted state changes nothing.
     */
    var trialTimeLeft: Int? = null

    init {
        // Attaching to this view makes the inflated children its own, which every findViewById
        // call below relies on.
        LayoutInflater.from(context).inflate(R.layout.cv_subcription_road_map, this, true)
    }

    /**
     * A null state, or any state not listed here, leaves the current display untouched.
     */
    private fun updateState(state: PurchaseState?) {
        when (state) {
            PurchaseState.Initial -> showInitialSteps()
            PurchaseState.TrialStarted -> showTrialSteps()
            PurchaseState.Expired, PurchaseState.NotBought -> showActiveSteps()
            else -> Unit
        }
    }

    private fun showInitialSteps() {
        // Views are grouped so that each list fades in as one unit, and the list order sets the
        // fade order.
        val firstStep = listOf(
            findViewById<TextView>(ViewIds.tvFirstStep),
            findViewById<TextView>(ViewIds.tvFirstStepNumber),
            findViewById<TextView>(ViewIds.tvFirstStepSubPoint1),
            findViewById<TextView>(ViewIds.tvFirstStepSubPoint2),
            findViewById<ImageView>(ViewIds.ivFirstStep),
            findViewById<ImageView>(ViewIds.ivFirstStepSubPoint1),
            findViewById<ImageView>(ViewIds.ivFirstStepSubPoint2)
        )
        val secondStep = listOf(
            findViewById<ImageView>(ViewIds.ivSecondStep),
            findViewById<ImageView>(ViewIds.ivSecondStepSubPoint1),
            findViewById<ImageView>(ViewIds.ivSecondStepSubPoint2),
            findViewById<TextView>(ViewIds.tvSecondStep),
            findViewById<TextView>(ViewIds.tvSecondStepNumber),
            findViewById<TextView>(ViewIds.tvSecondStepSubPoint1),
            findViewById<TextView>(ViewIds.tvSecondStepSubPoint2)
        )
        val thirdStep = listOf(
            findViewById<ImageView>(ViewIds.ivThirdStep),
            findViewById<ImageView>(ViewIds.ivThirdStepSubPoint1),
            findViewById<TextView>(ViewIds.tvThirdStep),
            findViewById<TextView>(ViewIds.tvThirdStepNumber),
            findViewById<TextView>(ViewIds.tvThirdStepSubPoint1)
        )
        val fourthStep = listOf(
            findViewById<ImageView>(ViewIds.ivFourthStep),
            findViewById<TextView>(ViewIds.tvFourthStep),
            findViewById<TextView>(ViewIds.tvFourthStepNumber)
        )
        val steps = listOf(
            firstStep,
            listOf(findViewById<LinearLayout>(ViewIds.llTrialDays)),
            secondStep,
            listOf(findViewById<View>(ViewIds.vPeriod2)),
            thirdStep,
            listOf(findViewById<View>(ViewIds.vPeriod3)),
            fourthStep
        )

        // Everything must start invisible; otherwise setting it visible later is no change, and
        // there would be nothing for the fade to animate.
        steps.forEach { viewList ->
            viewList.forEach { view ->
                view.visibility = View.INVISIBLE
            }
        }

        // Set colors
        val inactiveColor = ContextCompat.getColor(context, R.color.space)
        // Each child of llTrialDays is one cell, and here all of them get the inactive color.
        with(findViewById<LinearLayout>(ViewIds.llTrialDays)) {
            for (i in 0 until childCount) findViewById<LinearLayout>(ViewIds.llTrialDays)
                .getChildAt(i).setBackgroundColor(inactiveColor)
        }

        val iconSize = resources.getDimension(R.dimen.road_map_inactive_step).toInt()
        // Writing the params back requests a new layout; changing the width and height fields
        // alone would not resize the icon.
        with(findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams) {
            height = iconSize
            width = iconSize
            findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams = this
        }

        // Posting runs the fade only after the invisible state has been applied, so the transition
        // captures invisible as its starting point.
        post {
            val transitionSet = TransitionSet()
            steps.forEachIndexed { index, viewList ->
                val fadeInTransition = Fade().also {
                    // Each group starts 500 ms after the one before it: the seventh group (index
                    // 6) starts at 3000 ms and finishes at 3500 ms.
                    it.startDelay = (index * 500).toLong()
                    it.duration = 500
                    viewList.forEach { view ->
                        it.addTarget(view)
                    }
                }
                transitionSet.addTransition(fadeInTransition)
            }
            // The transition records the current state here, and the visibility changes that
            // follow are animated as fades.
            TransitionManager.beginDelayedTransition(this@RoadMapView, transitionSet)
            steps.forEach { viewList ->
                viewList.forEach { view ->
                    view.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showTrialSteps() {
        trialTimeLeft?.let { timeLeft ->
            val inactiveColor = ContextCompat.getColor(context, R.color.space)
            val activeColor = ContextCompat.getColor(context, R.color.green)
            // Cells before this index turn green and the rest stay inactive: with 4 days left,
            // cells 0 and 1 are green. With 6 or more days left, no cell is green.
            val activeComponentsCount = 6 - timeLeft
            with(findViewById<LinearLayout>(ViewIds.llTrialDays)) {
                for (i in 0 until childCount) {
                    val color = if (i < activeComponentsCount) activeColor else inactiveColor
                    findViewById<LinearLayout>(ViewIds.llTrialDays).getChildAt(i)
                        .setBackgroundColor(color)
                }
            }

            val iconSize = resources.getDimension(R.dimen.road_map_inactive_step).toInt()
            with(findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams) {
                height = iconSize
                width = iconSize
                findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams = this
            }
        }
    }

    /**
     * Marks the whole road map as passed: every trial-day cell is green, and the second-step icon
     * is tinted green and enlarged.
     */
    private fun showActiveSteps() {
        val activeColor = ContextCompat.getColor(context, R.color.green)
        with(findViewById<LinearLayout>(ViewIds.llTrialDays)) {
            for (i in 0 until childCount) findViewById<LinearLayout>(ViewIds.llTrialDays)
                .getChildAt(i).setBackgroundColor(activeColor)
        }
        findViewById<ImageView>(ViewIds.ivSecondStep).setColorFilter(activeColor)
        val activeIconSize = resources.getDimension(R.dimen.road_map_active_step).toInt()
        with(findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams) {
            height = activeIconSize
            width = activeIconSize
            findViewById<ImageView>(ViewIds.ivSecondStep).layoutParams = this
        }
    }
}
