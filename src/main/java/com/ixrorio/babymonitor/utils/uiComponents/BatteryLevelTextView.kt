/*
 * Inflates a battery icon and level text, and updates both when batteryState is assigned. Levels
 * below 20 switch to a low-battery icon and red text.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData

class BatteryLevelTextView : LinearLayout {
    var batteryState: BatterStateData? = null
        set(value) {
            // Assigning null stores null but leaves the last shown text and icon unchanged.
            value?.let {
                findViewById<TextView>(ViewIds.battery_level).text = context.getString(R.string.parent_control_bottom_sheet_battery_level_format, value.level)
                // Below 20 uses the low icon in red, and 20 or more uses the full icon in the dark
                // colour.
                if(value.level < 20) {
                    findViewById<ImageView>(ViewIds.battery_image).setImageResource(R.drawable.ic_low_battery)
                    findViewById<TextView>(ViewIds.battery_level).setTextColor(ContextCompat.getColor(context, R.color.red))
                } else {
                    findViewById<ImageView>(ViewIds.battery_image).setImageResource(R.drawable.ic_battery_full)
                    findViewById<TextView>(ViewIds.battery_level).setTextColor(ContextCompat.getColor(context, R.color.dark))
                }
            }

            field = value
        }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context)
            .inflate(R.layout.cv_batery_level, this, true)
    }
}
