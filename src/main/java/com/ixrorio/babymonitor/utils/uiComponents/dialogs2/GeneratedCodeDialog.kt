/*
 * Shows a pairing code in a dialog anchored to the bottom of the screen, and the caller supplies
 * what the close button does. The init block inflates the layout and sizes the window, so setCode
 * and setCloseListener can find their views right after construction.
 */
package com.ixrorio.babymonitor.utils.uiComponents.dialogs2

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.ReadOnlyCodeText

/**
 * Dialog for displaying generated code used for pairing devices.
 */
class GeneratedCodeDialog(context: Context) : Dialog(context, R.style.BottomDialog) {

    init {
        setupWindow()
    }

    fun setCode(code: String) {
        findViewById<ReadOnlyCodeText>(ViewIds.generated_code).text = code
    }

    fun setCloseListener(listener: View.OnClickListener) {
        findViewById<FrameLayout>(ViewIds.close_button).setOnClickListener(listener)
    }

    private fun setupWindow() {
        setContentView(R.layout.dialog_generate_code)
        val params = WindowManager.LayoutParams()
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            // Starting from the window's current attributes keeps everything the theme set, so
            // only width, height and gravity change. Full width, wrap-content height and bottom
            // gravity give a sheet that is as tall as its content.
            params.copyFrom(it.attributes)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            it.attributes = params
            it.setDimAmount(0.9f)
        }
    }

}
