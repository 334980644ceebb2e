/*
 * Provides a four-field code entry built from ExtendedEditText views inflated from a layout, where
 * a character typed in one field moves focus to the next, and a character in the last field
 * reports the joined code through action. A delete key press on an empty second, third or fourth
 * field clears the field before it and moves focus back. clearingAction runs on every non-empty
 * text change and every delete press on fields two to four. All touches are intercepted by the
 * layout, so taps select the first empty field instead of the tapped one.
 */
package com.ixrorio.babymonitor.utils.uiComponents.pinCode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class CodeEditText : LinearLayout {
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) { init() }
    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) { init() }

    /**
     * Called once the fourth field receives text, with getText(); for fields holding "1", "2", "3"
     * and a typed "4" it receives "1234".
     */
    var action: ((String) -> Unit)? = null

    /**
     * Runs before any focus change, both when a field gains text and when a delete key is pressed
     * on fields two to four.
     */
    var clearingAction: (() -> Unit)? = null

    private fun addTextWatchers() {
        // The watchers act only on non-empty text, so the setText(null) calls in the delete
        // handlers never push focus forward again.
        findViewById<ExtendedEditText>(ViewIds.first).addTextChangedListener(object : DigitTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    clearingAction?.invoke()
                    // Focus is cleared on the filled field before the next one takes it, so only
                    // one field holds focus.
                    findViewById<ExtendedEditText>(ViewIds.first).clearFocus()
                    findViewById<ExtendedEditText>(ViewIds.second).requestFocus()
                }
            }
        })
        findViewById<ExtendedEditText>(ViewIds.second).addTextChangedListener(object : DigitTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    clearingAction?.invoke()
                    findViewById<ExtendedEditText>(ViewIds.second).clearFocus()
                    findViewById<ExtendedEditText>(ViewIds.third).requestFocus()
                }
            }
        })
        findViewById<ExtendedEditText>(ViewIds.third).addTextChangedListener(object : DigitTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    clearingAction?.invoke()
                    findViewById<ExtendedEditText>(ViewIds.third).clearFocus()
                    findViewById<ExtendedEditText>(ViewIds.forth).requestFocus()
                }
            }
        })
        // The last field has no next field, so it hands the whole code to action instead of moving
        // focus.
        findViewById<ExtendedEditText>(ViewIds.forth).addTextChangedListener(object : DigitTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    clearingAction?.invoke()
                    action?.invoke(getText())
                }
            }
        })
    }

    /**
     * Picks the first field in order whose text is empty; with the first two filled the third is
     * focused, and with all four filled the fourth is.
     */
    private fun focusFirstEmptyDigit() {
        if (findViewById<ExtendedEditText>(ViewIds.first).text.isEmpty()) {
            findViewById<ExtendedEditText>(ViewIds.first).requestFocus()
        } else if (findViewById<ExtendedEditText>(ViewIds.second).text.isEmpty()) {
            findViewById<ExtendedEditText>(ViewIds.second).requestFocus()
        } else if (findViewById<ExtendedEditText>(ViewIds.third).text.isEmpty()) {
            findViewById<ExtendedEditText>(ViewIds.third).requestFocus()
        } else {
            findViewById<ExtendedEditText>(ViewIds.forth).requestFocus()
        }
    }

    private fun init() {
        // attachToRoot is true, so the layout's fields become children of this view; every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.cv_code_edit_text, this, true)
        // toggleSoftInput switches the keyboard's state rather than only showing it.
        showKeyboard()

        findViewById<ExtendedEditText>(ViewIds.first).requestFocus()

        addTextWatchers()
        setDeleteHandlers()
        // rootView is read while the constructor runs, when this view has no parent yet, so the
        // click listener is set on this layout, which receives every touch.
        rootView.setOnClickListener { focusFirstEmptyDigit() }
    }

    private fun showKeyboard() {
        (ContextCompat.getSystemService(context, InputMethodManager::class.java) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Joins the four fields in order; empty fields add nothing, so a partly filled code yields
     * fewer than four characters.
     */
    fun getText(): String {
        return findViewById<ExtendedEditText>(ViewIds.first).text.toString() +
                findViewById<ExtendedEditText>(ViewIds.second).text.toString() +
                findViewById<ExtendedEditText>(ViewIds.third).text.toString() +
                findViewById<ExtendedEditText>(ViewIds.forth).text.toString()
    }

    // Does nothing.
    fun setText(s: String?) {

    }

    /**
     * These run on the delete key-down, before the editor removes anything, so a field that still
     * holds a character only loses it; only an already empty field moves back. The first field has
     * no handler because nothing precedes it. Example: "1", "2", "" with focus on the third, then
     * delete: the second is cleared and focused, leaving "1".
     */
    private fun setDeleteHandlers() {
        findViewById<ExtendedEditText>(ViewIds.second).onDeleteKey = {
            clearingAction?.invoke()
            if (findViewById<ExtendedEditText>(ViewIds.second).text.isEmpty()) {
                findViewById<ExtendedEditText>(ViewIds.second).clearFocus()
                findViewById<ExtendedEditText>(ViewIds.first).setText(null)
                findViewById<ExtendedEditText>(ViewIds.first).requestFocus()
            }
        }
        findViewById<ExtendedEditText>(ViewIds.third).onDeleteKey = {
            clearingAction?.invoke()
            if (findViewById<ExtendedEditText>(ViewIds.third).text.isEmpty()) {
                findViewById<ExtendedEditText>(ViewIds.third).clearFocus()
                findViewById<ExtendedEditText>(ViewIds.second).setText(null)
                findViewById<ExtendedEditText>(ViewIds.second).requestFocus()
            }
        }
        findViewById<ExtendedEditText>(ViewIds.forth).onDeleteKey = {
            clearingAction?.invoke()
            if (findViewById<ExtendedEditText>(ViewIds.forth).text.isEmpty()) {
                findViewById<ExtendedEditText>(ViewIds.forth).clearFocus()
                findViewById<ExtendedEditText>(ViewIds.third).setText(null)
                findViewById<ExtendedEditText>(ViewIds.third).requestFocus()
            }
        }
    }

    // Keeps touches from reaching the digit fields.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * Gives empty bodies for the two unused callbacks, so each anonymous watcher above only
     * overrides onTextChanged.
     */
    private interface DigitTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
    }
}
