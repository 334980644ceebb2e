/*
 * Shows a full-screen notice that media is not supported, with two buttons whose actions the
 * caller supplies: one to end monitoring and one for email. Init inflates the layout before any
 * setter can run, so both listener setters find their buttons.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

/**
 * Dialog for displaying notification that media is not supported.
 */
class MediaNotSupportedDialog(context: Context) : Dialog(context, R.style.FullScreenDialogNoTitle) {
    init {
        setupWindow()
    }

    fun setEndMonitoringListener(listener: View.OnClickListener) {
        findViewById<Button>(ViewIds.btEndMonitoring).setOnClickListener(listener)
    }

    fun setEmailListener(listener: View.OnClickListener) {
        findViewById<Button>(ViewIds.btEmail).setOnClickListener(listener)
    }

    private fun setupWindow() {
        setContentView(R.layout.dialog_media_not_supported)
        val params = WindowManager.LayoutParams()
        // Unlike the other dialogs in this package, this one sets no dim amount, so the theme's
        // dimming stays as it is.
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            params.copyFrom(it.attributes)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
    }

}
