/*
 * A ConstraintLayout that inflates its layout and shows an integer in the tvNumber text view,
 * starting at 1.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrorio.babymonitor.R

class GiftImageView @JvmOverloads constructor(
	context: Context, attributeSet: AttributeSet? = null, defStyleAtr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAtr) {

	var number: Int? = null
		set(value) {
			field = value
			// A null number is shown as the text "null".
			findViewById<TextView>(R.id.tvNumber).text = field.toString()
		}

	init {
		LayoutInflater.from(context).inflate(R.layout.cv_gift_image_view, this, true)
		// Assigned after inflation so the setter can find tvNumber.
		number = 1
	}

}
