/*
 * Displays a four-character code read-only, placing one character in each of four TextViews
 * inflated from a layout. Setting text fills the views, and the constructors must inflate first so
 * the lookups succeed.
 */
package com.ixrorio.babymonitor.utils.uiComponents.pinCode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class ReadOnlyCodeText  : LinearLayout {
    constructor(context: Context) : super(context) {
        inflateLayout()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateLayout()
    }
    constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(context, attributeSet, i) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.cv_read_only_code_text, this, true)
    }

    /**
     * The value needs at least four characters, as indexing v[3] throws otherwise; later
     * characters are not shown. Null is stored but leaves the shown characters as they were.
     * Example: "5821" shows 5, 8, 2 and 1.
     */
    var text: String? = null
        set(value) {
            field = value
            value?.let {v->
                findViewById<TextView>(ViewIds.first).text = v[0].toString()
                findViewById<TextView>(ViewIds.second).text = v[1].toString()
                findViewById<TextView>(ViewIds.third).text = v[2].toString()
                findViewById<TextView>(ViewIds.forth).text = v[3].toString()
            }
        }
}
