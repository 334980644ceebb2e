/*
 * Compound button that inflates its own layout, fills two labels and a background from XML
 * attributes, and shows a check image while disabled. The text properties write through to their
 * views, so values set from code or from attributes behave the same.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds

class RewardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var mainText: String? = null
        set(mainText) {
            // The setter stores the value and then copies it into the label, so reading and
            // setting always match what is shown.
            field = mainText
            findViewById<TextView>(ViewIds.tvMain).text = this.mainText
        }

    var rewardText: String? = null
        set(rewardText) {
            field = rewardText
            findViewById<TextView>(ViewIds.tvReward).text = this.rewardText
        }

    init {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.cv_reward_button, this, true)
        // Attributes exist only when the view is inflated from XML; a view built in code starts
        // with empty text and the layout's own background.
        if (attrs != null) {
            applyAttributes(attrs)
        }
    }

    private fun applyAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RewardButton)
        mainText = typedArray.getString(R.styleable.RewardButton_mainText)
        rewardText = typedArray.getString(R.styleable.RewardButton_rewardText)
        val background = typedArray.getDrawable(R.styleable.RewardButton_rewardBackground)
        findViewById<ConstraintLayout>(ViewIds.clRoot).setBackground(background)
        // Recycled only after all reads, because the TypedArray can't be used once it is returned.
        typedArray.recycle()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The check is visible only while the button is disabled, and the child views mirror the
        // enabled state so their state-based styling follows it.
        findViewById<ImageView>(ViewIds.ivCheck).visibility = if (enabled) GONE else VISIBLE
        findViewById<TextView>(ViewIds.tvReward).isEnabled = enabled
        findViewById<TextView>(ViewIds.tvMain).isEnabled = enabled
        findViewById<ConstraintLayout>(ViewIds.clRoot).isEnabled = enabled
    }
}
