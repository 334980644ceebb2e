/*
 * Asks whether to unpair devices in a full-screen dialog; the caller supplies both the cancel and
 * confirm actions, so this class makes no decision itself. Init inflates the layout and sizes the
 * window first, which both listener setters depend on.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

/**
 * Dialog for asking user if they want to unpair devices.
 */
class UnpairDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    init {
        setupWindow()
    }

    fun setCancelListener(listener: View.OnClickListener) {
        findViewById<LinearLayout>(ViewIds.cancel_button).setOnClickListener(listener)
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        findViewById<Button>(ViewIds.confirm_button).setOnClickListener(listener)
    }

    private fun setupWindow() {
        setContentView(R.layout.dialog_unpair)
        val params = WindowManager.LayoutParams()
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // Copying the current attributes first keeps the theme's other window settings, while
            // width and height are forced to fill the screen.
            params.copyFrom(it.attributes)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
            it.setDimAmount(0.9f)
        }
    }

}
