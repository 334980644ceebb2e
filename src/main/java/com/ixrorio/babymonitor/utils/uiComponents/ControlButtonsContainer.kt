/*
 * A row of four control buttons (video, sound, microphone, night vision) inflated into this
 * RelativeLayout, each styled on or off by a boolean property and wired to a click listener
 * property. Each setter looks up its child views by id, so the layout must already be inflated,
 * which every constructor does first. The video, sound and microphone buttons each depend on one
 * flag. Night vision combines nightVision and torchLightAvailable in updateNightVisionState, and
 * either setter re-applies that combined state.
 */
package com.ixrorio.babymonitor.utils.uiComponents

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.R

class ControlButtonsContainer : RelativeLayout {
	/**
	 * Every constructor inflates right away so that later property setters find their child views;
	 * without it findViewById returns null and the setters throw.
	 */
	constructor(context: Context) : super(context) {
		inflateLayout()
	}

	constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
		inflateLayout()
	}

	constructor(context: Context, attributeSet: AttributeSet, i: Int) : super(
		context,
		attributeSet,
		i
	) {
		inflateLayout()
	}

	/**
	 * Each listener setter stores the value and attaches it to the matching FrameLayout; assigning
	 * null detaches the current listener.
	 */
	var videoClickListener: OnClickListener? = null
		set(value) {
			field = value
			findViewById<FrameLayout>(R.id.video_control).setOnClickListener(value)
		}
	var audioClickListener: OnClickListener? = null
		set(value) {
			field = value
			findViewById<FrameLayout>(R.id.sound_control).setOnClickListener(value)
		}
	var microphoneClickListener: OnClickListener? = null
		set(value) {
			field = value
			findViewById<FrameLayout>(R.id.microphone_control).setOnClickListener(value)
		}
	var nightVisionClickListener: OnClickListener? = null
		set(value) {
			field = value
			findViewById<FrameLayout>(R.id.night_vision_control).setOnClickListener(value)
		}

	/**
	 * The default false does not run the setter, so the button keeps the look defined in the
	 * layout until the property is first assigned.
	 */
	var video = false
		set(value) {
			field = value
			// True gives the enabled background, the "on" icon and white text; false gives the
			// disabled background, the "off" icon and the space color.
			if (value) {
				findViewById<FrameLayout>(R.id.video_control).setBackgroundResource(R.drawable.btn_control_enabled_background)
				findViewById<ImageView>(R.id.video_control_image).setImageResource(R.drawable.ic_videocam_on)
				findViewById<TextView>(R.id.video_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)

			} else {
				findViewById<FrameLayout>(R.id.video_control).setBackgroundResource(R.drawable.btn_control_disabled_background)
				findViewById<ImageView>(R.id.video_control_image).setImageResource(R.drawable.ic_videocam_off)
				findViewById<TextView>(R.id.video_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.space)
				)
			}
		}
	var audio = false
		set(value) {
			field = value
			if (value) {
				findViewById<FrameLayout>(R.id.sound_control).setBackgroundResource(R.drawable.btn_control_enabled_background)
				findViewById<ImageView>(R.id.sound_control_image).setImageResource(R.drawable.ic_sound_on)
				findViewById<TextView>(R.id.sound_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)

			} else {
				findViewById<FrameLayout>(R.id.sound_control).setBackgroundResource(R.drawable.btn_control_disabled_background)
				findViewById<ImageView>(R.id.sound_control_image).setImageResource(R.drawable.ic_sound_off)
				findViewById<TextView>(R.id.sound_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.space)
				)
			}
		}
	var microphone = false
		set(value) {
			field = value
			if (value) {
				findViewById<FrameLayout>(R.id.microphone_control).setBackgroundResource(R.drawable.btn_control_enabled_background)
				findViewById<ImageView>(R.id.microphone_control_image).setImageResource(R.drawable.ic_mic_on)
				findViewById<TextView>(R.id.microphone_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.white)
				)

			} else {
				findViewById<FrameLayout>(R.id.microphone_control).setBackgroundResource(R.drawable.btn_control_disabled_background)
				findViewById<ImageView>(R.id.microphone_control_image).setImageResource(R.drawable.ic_mic_off)
				findViewById<TextView>(R.id.microphone_control_text).setTextColor(
					ContextCompat.getColor(context, R.color.space)
				)
			}
		}
	/**
	 * Assigning either nightVision or torchLightAvailable restyles the night vision button, so
	 * they may be set in any order.
	 */
	var nightVision = false
		set(value) {
			field = value
			updateNightVisionState()
		}
	var torchLightAvailable = false
		set(value) {
			field = value
			updateNightVisionState()
		}

	/**
	 * Three outcomes: torch unavailable gives disabled whatever nightVision is (e.g. nightVision =
	 * true, torchLightAvailable = false still shows the plain icon and snow text); torch available
	 * with nightVision true gives the active look; otherwise enabled but styled off.
	 */
	private fun updateNightVisionState() {
		if (!torchLightAvailable) {
			// A disabled view does not perform clicks, so nightVisionClickListener is not called
			// while no torch is available.
			findViewById<FrameLayout>(R.id.night_vision_control).isEnabled = false
			findViewById<FrameLayout>(R.id.night_vision_control).setBackgroundResource(R.drawable.btn_control_disabled_background)
			findViewById<ImageView>(R.id.notification_control_image).setImageResource(R.drawable.ic_night_vision)
			findViewById<TextView>(R.id.notification_control_text).setTextColor(
				ContextCompat.getColor(
					context,
					R.color.snow
				)
			)
		} else {
			if (nightVision) {
				findViewById<FrameLayout>(R.id.night_vision_control).isEnabled = true
				findViewById<FrameLayout>(R.id.night_vision_control).setBackgroundResource(R.drawable.btn_control_enabled_background)
				findViewById<ImageView>(R.id.notification_control_image).setImageResource(R.drawable.ic_night_vision_active)
				findViewById<TextView>(R.id.notification_control_text).setTextColor(
					ContextCompat.getColor(
						context,
						R.color.white
					)
				)
			} else {
				// Re-enabled here because an earlier call may have disabled it when the torch was
				// unavailable.
				findViewById<FrameLayout>(R.id.night_vision_control).isEnabled = true
				findViewById<FrameLayout>(R.id.night_vision_control).setBackgroundResource(R.drawable.btn_control_disabled_background)
				findViewById<ImageView>(R.id.notification_control_image).setImageResource(R.drawable.ic_night_vision)
				findViewById<TextView>(R.id.notification_control_text).setTextColor(
					ContextCompat.getColor(
						context,
						R.color.space
					)
				)
			}

		}
	}


	private fun inflateLayout() {
		val inflater = LayoutInflater.from(context)
		// attachToRoot true adds the inflated children directly under this container.
		inflater.inflate(R.layout.cv_parent_control_buttons, this, true)
	}


}
