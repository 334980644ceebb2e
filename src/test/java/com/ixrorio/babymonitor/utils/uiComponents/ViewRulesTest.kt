/*
 * Checks two views on a plain Robolectric activity: delete handling in the four-field code entry,
 * and the knob size in the night-mode progress bar. The first test deletes through the field's
 * input connection, as a soft keyboard does. The second lays out and draws the bar onto a bitmap,
 * then reads its private drawable through reflection.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.inputmethod.EditorInfo
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.CodeEditText
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.ExtendedEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewRulesTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun deleteInAFilledSecondFieldLeavesTheFirstDigit() {
        val code = CodeEditText(activity).also { activity.setContentView(it) }
        val first = code.findViewById<ExtendedEditText>(R.id.first)
        val second = code.findViewById<ExtendedEditText>(R.id.second)
        first.setText("1")
        second.setText("2")
        second.requestFocus()

        // deleteSurroundingText(1, 0) removes one character before the cursor. The test requires
        // that the first field keeps "1" and that focus stays in the second field.
        second.onCreateInputConnection(EditorInfo()).deleteSurroundingText(1, 0)

        assertEquals("1", first.text.toString())
        assertEquals(second, code.findFocus())
    }

    @Test
    fun knobIsDrawnAsWideAsItsDrawable() {
        val bar = NightModeProgressBar(activity).also { activity.setContentView(it) }
        // Idling runs the pending layout, so the bar has a real width and height;
        // Bitmap.createBitmap throws on a zero size.
        shadowOf(Looper.getMainLooper()).idle()
        bar.draw(Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)))

        // This reads the field by its name "knobDrawable", so renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        val drawn = NightModeProgressBar::class.java.getDeclaredField("knobDrawable")
            .apply { isAccessible = true }.get(bar) as Drawable
        assertEquals(drawn.intrinsicWidth, drawn.bounds.width())
        assertEquals(drawn.intrinsicHeight, drawn.bounds.height())
    }
}
