/*
 * Shows a full-screen low battery warning whose subheader includes the level passed at
 * construction, and the caller supplies the confirm action. Layout, text and window sizing all
 * happen in init, so setConfirmListener works right after construction.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

/**
 * Dialog to display low battery warning.
 */
class LowBatteryDialog(context: Context, private val batteryLevel: Int) : Dialog(context, R.style.FullScreenDialog) {
    init {
        setupWindow()
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        findViewById<Button>(ViewIds.confirm_button).setOnClickListener(listener)
    }

    private fun setupWindow() {
        setContentView(R.layout.dialog_low_battery)
        // batteryLevel is passed as the format argument of the subheader string, so a level of 15
        // fills the resource's placeholder with 15.
        findViewById<TextView>(ViewIds.subheader_text_view)
                .text = context.getString(R.string.low_battery_dialog_subheader, batteryLevel)
        val params = WindowManager.LayoutParams()
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            params.copyFrom(it.attributes)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setDimAmount(0.9f)
        }
    }
}
