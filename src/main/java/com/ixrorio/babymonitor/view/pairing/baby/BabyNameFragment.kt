/*
 * Pairing screen for the child's name. It prefills the field from sharedPreferencesHelper and
 * keeps Continue enabled only while the text is non-blank. On Continue it passes the current text
 * to the view model's onChildNameEntered. onStart sizes the subroot to the root's laid-out size,
 * as the code-entry screen does, but here the root is a RelativeLayout.
 */
package com.ixrorio.babymonitor.view.pairing.baby

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.view.pairing.main.PairingBaseFragment

class BabyNameFragment : PairingBaseFragment(R.layout.fragment_baby_name) {

    override fun setupViews() {
        // A stored name equal to the default child name string is treated as unset, so the field
        // starts empty instead of showing the placeholder.
        requireView().findViewById<EditText>(ViewIds.child_name_edit_text).setText(
            if (sharedPreferencesHelper.childName != getString(R.string.default_child_name))
                sharedPreferencesHelper.childName else null)
        // Called once up front so the button matches the prefilled text before any typing; the
        // watcher then updates it on each change.
        updateContinueButton(requireView().findViewById<EditText>(ViewIds.child_name_edit_text).text)
        requireView().findViewById<EditText>(ViewIds.child_name_edit_text).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateContinueButton(s)
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        requireView().findViewById<Button>(ViewIds.continue_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                // Passes the field's Editable itself rather than a String copy.
                viewModel.onChildNameEntered(requireView().findViewById<EditText>(ViewIds.child_name_edit_text).text)
            }
        })

        requireView().findViewById<ImageView>(ViewIds.back_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                activity?.onBackPressed()
            }
        })

    }

    override fun setupObservers() {
    }


    private fun updateContinueButton(text: CharSequence?) {
        // Blank covers empty and whitespace-only text: "  " disables the button and dims it to
        // half opacity, while "Mia" enables it at full opacity. Lookups go through view?, so after
        // the view is gone these calls do nothing.
        if (text == null || text.isBlank()) {
            view?.findViewById<Button>(ViewIds.continue_button)?.isEnabled = false
            view?.findViewById<Button>(ViewIds.continue_button)?.alpha = 0.5f
        } else {
            view?.findViewById<Button>(ViewIds.continue_button)?.isEnabled = true
            view?.findViewById<Button>(ViewIds.continue_button)?.alpha = 1f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Stretch the subroot layout to the root layout's size once it has been laid out
        val resizeObserver = requireView().findViewById<RelativeLayout>(ViewIds.root_layout)?.viewTreeObserver
        // Throws if root_layout is absent. The listener copies the root's laid-out width and
        // height onto the subroot, then removes itself.
        if (resizeObserver!!.isAlive) {
            resizeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val v = view?.findViewById<RelativeLayout>(ViewIds.root_layout)
                    if (v != null) {
                        val params = FrameLayout.LayoutParams(v.width, v.height)
                        val root = requireView().findViewById<ConstraintLayout>(ViewIds.subroot_layout)
                        root.layoutParams = params
                        v.requestLayout()
                        v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }
}
