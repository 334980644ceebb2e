/*
 * Runs a three-step rating prompt inside one full-screen dialog, changing the image and texts in
 * place instead of opening new dialogs. currentStage holds the step on screen. Both button
 * listeners branch on it, log an analytics event, and then either move to another step through
 * showStage or end by dismissing. From the first step, yes leads to the store step and no leads to
 * the feedback step. Any answer on those two steps closes the dialog.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.prefs.UtilsHelper
import javax.inject.Inject

/**
 * Dialog for asking user to rate and review the application
 */
class RateUsDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    /**
     * The app component fills these in setupViews; because they are lateinit, reading them before
     * that injection throws.
     */
    @Inject lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    @Inject lateinit var utilsHelper: UtilsHelper
    @Inject lateinit var logHelper: AnalyticsTracker

    enum class Stage { rateUs, store, feedback }

    /**
     * Starts at rateUs, so the first button press is handled as the enjoyment question.
     */
    private var currentStage = Stage.rateUs


    init {
        // ownerActivity is set only here, and only when the dialog is built from an Activity; the
        // store and feedback confirm branches dereference it with !!, so they need that case.
        if (context is Activity) {
            setOwnerActivity(context)
        }
        setupViews()
    }

    private fun setupViews() {
        // Injection happens during construction, before any click listener can use the helper
        // fields.
        App.appComponent.injectUiComponent(this)
        setContentView(R.layout.dialog_rate_us_main)

        val params = WindowManager.LayoutParams()
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            params.copyFrom(it.attributes)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setDimAmount(0.9f)
        }

        findViewById<LinearLayout>(ViewIds.cancel_button).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                when (currentStage) {
                    Stage.rateUs -> {
                        logHelper.trackRateUsEnjoyNo()
                        showStage(Stage.feedback)
                    }

                    Stage.store -> {
                        logHelper.trackRateUsRatingNo()
                        dismiss()
                    }

                    Stage.feedback -> {
                        logHelper.trackRateUsFeedbackNo()
                        dismiss()
                    }
                }
            }

        })
        (findViewById<Button>(ViewIds.confirm_button)).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                // Confirm on the first step only moves on to the store step; nothing is saved or
                // opened until the store step is confirmed.
                when (currentStage) {
                    Stage.rateUs -> {
                        logHelper.trackRateUsEnjoyYes()
                        showStage(Stage.store)
                    }

                    Stage.store -> {
                        // This is the only path that stores the rated flag; declining at the store
                        // step or going through feedback leaves it unchanged.
                        sharedPreferencesHelper.setRated(true)
                        utilsHelper.openStorePage(ownerActivity!!)
                        logHelper.trackRateUsRatingYes()
                        dismiss()
                    }

                    Stage.feedback -> {
                        utilsHelper.sendFeedbackEmail(ownerActivity!!)
                        logHelper.trackRateUsFeedbackYes()
                        dismiss()
                    }
                }
            }
        })
    }

    private fun showStage(stage: Stage) {
        // The stage is recorded before the views change, so the next click on either button is
        // routed by the new stage.
        currentStage = stage
        when (stage) {
            Stage.rateUs -> {
                findViewById<ImageView>(ViewIds.rate_us_image).setImageResource(R.drawable.ic_enjoying)
                findViewById<TextView>(ViewIds.rate_us_header)
                        .text = context.getString(R.string.rate_us_dialog_rate_us_header)
                findViewById<Button>(ViewIds.confirm_button)
                        .text = context.getString(R.string.button_yes)
                findViewById<TextView>(ViewIds.cancel_text)
                        .text = context.getString(R.string.button_not_really)
            }

            Stage.store -> {
                findViewById<ImageView>(ViewIds.rate_us_image).setImageResource(R.drawable.ic_rating)
                findViewById<TextView>(ViewIds.rate_us_header)
                        .text = context.getString(R.string.rate_us_dialog_store_header)
                findViewById<Button>(ViewIds.confirm_button)
                        .text = context.getString(R.string.button_sure)
                findViewById<TextView>(ViewIds.cancel_text)
                        .text = context.getString(R.string.button_no_thanks)
            }

            // Feedback uses the same no-thanks cancel label as the store step; only the image,
            // header and confirm text differ.
            Stage.feedback -> {
                findViewById<ImageView>(ViewIds.rate_us_image).setImageResource(R.drawable.ic_feedback)
                findViewById<TextView>(ViewIds.rate_us_header)
                        .text = context.getString(R.string.rate_us_dialog_feedback_header)
                findViewById<Button>(ViewIds.confirm_button)
                        .text = context.getString(R.string.button_okay)
                findViewById<TextView>(ViewIds.cancel_text)
                        .text = context.getString(R.string.button_no_thanks)
            }
        }
    }
}
