/*
 * Full-screen dialog that shows the dialog_stop_monitoring layout. Its init block sets the content
 * view and then stretches the window to match the parent, with a transparent background and a 0.9
 * dim behind it. Callers attach cancel and confirm handlers through the two setters once the
 * dialog exists.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class StopMonitoringDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    init {
        setupWindow()
    }

    /**
     * Called back with onClick when the cancel button is pressed
     */
    fun setCancelListener(listener: View.OnClickListener?) {
        // The cancel control is looked up as a LinearLayout, not a Button. The lookup only
        // succeeds because init has already set the content view.
        findViewById<LinearLayout>(ViewIds.cancel_button).setOnClickListener(listener)
    }

    /**
     * Called back with onClick when the confirm button is pressed
     */
    fun setConfirmListener(listener: View.OnClickListener?) {
        findViewById<Button>(ViewIds.confirm_button).setOnClickListener(listener)
    }

    private fun setupWindow() {
        setContentView(R.layout.dialog_stop_monitoring)
        val lp = WindowManager.LayoutParams()
        // The window can be null, so all sizing and dimming is skipped in that case.
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Copying the current attributes first keeps the other window settings while only
            // width and height change.
            lp.copyFrom(window.attributes)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = lp
            window.setDimAmount(0.9f)
        }
    }
}
