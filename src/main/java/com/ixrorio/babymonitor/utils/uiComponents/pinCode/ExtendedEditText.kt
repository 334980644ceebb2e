/*
 * Extends EditText so that delete key presses reach onDeleteKey, even when the keyboard deletes
 * with deleteSurroundingText and sends no key event. The wrapped input connection turns a
 * one-character backward delete into a DEL press and release, and its sendKeyEvent fires the
 * callback before passing the event on.
 */
package com.ixrorio.babymonitor.utils.uiComponents.pinCode

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

class ExtendedEditText : EditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i)

    /**
     * Invoked before the editor handles the delete, so the text still holds the character about to
     * be removed.
     */
    var onDeleteKey: (() -> Unit)? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): ExtendedInputConnection {
        // Wraps the default connection, so every call not overridden below passes straight to it.
        return ExtendedInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    inner class ExtendedInputConnection(target: InputConnection, mutable: Boolean) : InputConnectionWrapper(target, mutable) {
        // A single-character backward delete is sent as DEL key events so onDeleteKey fires.
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Other lengths, such as deleting two characters, use the default path and do not
            // trigger onDeleteKey.
            return if (beforeLength == 1 && afterLength == 0) {
                // With &&, the key-up is sent only if the key-down call returned true.
                val both = sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                both
            } else {
                super.deleteSurroundingText(beforeLength, afterLength)
            }
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only the key-down counts, so one press with its release fires onDeleteKey once.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                onDeleteKey?.invoke()
            }
            return super.sendKeyEvent(event)
        }
    }
}
