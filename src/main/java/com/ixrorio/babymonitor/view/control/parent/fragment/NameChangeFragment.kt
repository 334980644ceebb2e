/*
 * Lets the parent edit the child's name, prefilled from stored preferences, and saves it through
 * the view model before going back. The Continue button stays disabled and dimmed while the field
 * is empty or blank, and it is re-checked on every text change. When the screen starts, a one-shot
 * layout listener sizes the inner layout to the measured size of the root layout.
 */
package com.ixrorio.babymonitor.view.control.parent.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class NameChangeFragment: ParentBaseFragment(R.layout.fragment_parent_name_change) {
    override fun setupObservers() {
    }

    override fun onStart() {
        super.onStart()
        val viewTreeObserver = view!!.findViewById<RelativeLayout>(ViewIds.root_layout).viewTreeObserver
        if (viewTreeObserver.isAlive) {
            // Runs after the root has been measured: the inner layout gets the root's width and
            // height, layout is requested again, and the listener removes itself so later layout
            // passes skip it.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The view may be gone by the time the callback fires; in that case nothing is
                    // resized.
                    val layout = view?.findViewById<RelativeLayout>(ViewIds.root_layout)
                    if (layout != null) {
                        view!!.findViewById<ConstraintLayout>(ViewIds.subroot_layout)
                            .layoutParams = FrameLayout.LayoutParams(layout.width, layout.height)
                        layout.requestLayout()
                        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate so the injected fields are set before the base
        // class's onCreate work.
        App.controlComponent?.injectNameChangeFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        view!!.findViewById<EditText>(ViewIds.child_name_edit_text).setText(
            if (sharedPreferencesHelper.childName != getString(R.string.default_child_name)) {
                sharedPreferencesHelper.childName
            } else {
                null
            }
        )
        // Sets the initial button state from the prefilled text, because the watcher only reacts
        // to later edits.
        updateContinueButton(view!!.findViewById<EditText>(ViewIds.child_name_edit_text).text)
        view!!.findViewById<EditText>(ViewIds.child_name_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                updateContinueButton(text)
            }
        })

        view!!.findViewById<Button>(ViewIds.continue_button).setOnClickListener {
            hideKeyboard()
            // Saves the text as typed and then leaves the screen; the back arrow below leaves
            // without saving.
            viewModel.setChildName(view!!.findViewById<EditText>(ViewIds.child_name_edit_text).text.toString())
            activity?.onBackPressed()
        }

        view!!.findViewById<ImageView>(ViewIds.back_button).setOnClickListener {
            hideKeyboard()
            activity?.onBackPressed()
        }
    }

    private fun updateContinueButton(text: CharSequence?) {
        view!!.findViewById<Button>(ViewIds.continue_button).let {
            // Blank counts as empty: "   " disables the button and sets it to half opacity, just
            // as null or "" does.
            if (text.isNullOrBlank()) {
                it.isEnabled = false
                it.alpha = 0.5f
            } else {
                it.isEnabled = true
                it.alpha = 1f
            }
        }
    }
}
