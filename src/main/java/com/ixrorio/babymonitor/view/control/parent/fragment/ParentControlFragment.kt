/*
 * onCreate injects the fragment's fields, then onViewCreated builds a fresh PeriodTicker, readies
 * the video renderer on the injected EGL context and subscribes to the view model's LiveData. The
 * click and seek handlers in setupViews only call the view model; buttons and bars change when its
 * LiveData reports back through the observers. The observers, both dialogs and the ticker depend
 * on the fragment's view, so onDestroyView dismisses the dialogs, stops the ticker, and detaches
 * and releases the renderer.
 */
package com.ixrorio.babymonitor.view.control.parent.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.ViewIds
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.util.timer.PeriodTicker
import com.ixrorio.babymonitor.utils.uiComponents.AudioThresholdProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.BatteryLevelTextView
import com.ixrorio.babymonitor.utils.uiComponents.ControlButtonsContainer
import com.ixrorio.babymonitor.utils.uiComponents.InAppNotification
import com.ixrorio.babymonitor.utils.uiComponents.LockableScrollView
import com.ixrorio.babymonitor.utils.uiComponents.NightModeProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.dialogs.StopMonitoringDialog
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.LowBatteryDialog
import org.joda.time.DateTime
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer

/**
 * The parent's live screen: the baby's video, its awake or sleeping state in the in-app
 * notification, and the bottom sheet with the controls sent to the baby's unit.
 */
class ParentControlFragment : ParentBaseFragment(R.layout.fragment_parent_control) {
    /**
     * Set by the injection in onCreate and first read in onViewCreated; if App.controlComponent is
     * null the injection is skipped and that first read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eglBase: EglBase

    private var stopDialog: StopMonitoringDialog? = null
    private var lowBatteryDialog: LowBatteryDialog? = null
    /**
     * The last battery report's low flag, so the warning shows only when a report turns low:
     * reports low, low, normal, low give two dialogs.
     */
    private var batteryLow = false
    private var stateTimer: PeriodTicker? = null

    /**
     * These getters look the view up on every access and throw NullPointerException while the
     * fragment has no view.
     */
    private val renderer get() = view!!.findViewById<SurfaceViewRenderer>(ViewIds.video_renderer_view)
    private val controlButtons get() = view!!.findViewById<ControlButtonsContainer>(ViewIds.control_button_container)
    private val notification get() = view!!.findViewById<InAppNotification>(ViewIds.in_app_notification)
    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless the scroll view's layout
     * params carry a BottomSheetBehavior.
     */
    private val bottomSheet get() = BottomSheetBehavior.from(view!!.findViewById<LockableScrollView>(ViewIds.control_scroll_view))

    override fun onCreate(savedInstanceState: Bundle?) {
        App.controlComponent?.injectParentControlFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        stateTimer = PeriodTicker()
        super.onViewCreated(view, savedInstanceState)
        // The renderer must be initialised on the EGL context before setVideoVisible below adds it
        // to the view model.
        renderer.init(eglBase.eglBaseContext, null)
        setupObservers()
        // Track events sent before this screen was shown are not replayed: start from the tracks
        // the session already holds.
        setVideoVisible(viewModel.hasVideoTrack())
        controlButtons.audio = viewModel.hasAudioTrack()
    }

    override fun onDestroyView() {
        stopDialog?.dismiss()
        lowBatteryDialog?.dismiss()
        stateTimer?.stop()
        renderer.let {
            viewModel.removeRenderer(it)
            it.release()
        }
        super.onDestroyView()
    }

    override fun setupViews() {
        with(controlButtons) {
            // Video passes null where the other buttons pass the negation of their current state.
            videoClickListener = View.OnClickListener { viewModel.setVideoEnabled(null) }
            // Toggles read the button's current state, so audio on sends setAudioEnabled(false);
            // the button itself flips only when audioTrackEnabled reports the change.
            audioClickListener = View.OnClickListener { viewModel.setAudioEnabled(!audio) }
            microphoneClickListener = View.OnClickListener { viewModel.setListening(!microphone) }
            nightVisionClickListener = View.OnClickListener { viewModel.setNightMode(!nightVision) }
        }
        view!!.findViewById<NightModeProgressBar>(ViewIds.vNightModeProgressBar).listener =
            AudioThresholdProgressBar.SeekListener { viewModel.setNightMode(true, (it * 100).toInt()) }
        view!!.findViewById<AudioThresholdProgressBar>(ViewIds.bottom_sheet_audio_threshold_progress_bar).listener =
            AudioThresholdProgressBar.SeekListener { viewModel.setThreshold(AudioThresholdProgressBar.toVolume(it)) }

        with(notification) {
            confirmActionListener = View.OnClickListener { viewModel.snoozeAlarmEvent.clearValue() }
            // A false alarm silences the alarm and opens the sheet on the threshold.
            falseAlarmActionListener = View.OnClickListener {
                viewModel.snoozeAlarmEvent.clearValue()
                bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
            }
            cancelAwareActionListener = View.OnClickListener { viewModel.resumeAlarmEvent.clearValue() }
        }

        view!!.findViewById<View>(ViewIds.bottom_sheet_header).setOnClickListener {
            // Expanded collapses; any other state, dragging or settling included, expands.
            bottomSheet.state = if (bottomSheet.state == BottomSheetBehavior.STATE_EXPANDED)
                BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
        }
        view!!.findViewById<View>(ViewIds.baby_name_edit).setOnClickListener { viewModel.openNameChange() }
        view!!.findViewById<View>(ViewIds.facebook_group_button).setOnClickListener { viewModel.openCommunity() }
        view!!.findViewById<View>(ViewIds.btEmail).setOnClickListener { viewModel.openHelpDesk() }
        view!!.findViewById<View>(ViewIds.btShare).setOnClickListener { viewModel.openSharingGift() }
        view!!.findViewById<View>(ViewIds.btTrial).setOnClickListener { viewModel.openRoadMap() }
        view!!.findViewById<View>(ViewIds.btEndMonitoring).setOnClickListener { showStopDialog() }
    }

    override fun setupObservers() {
        // These observers skip null values, except the battery and stop-dialog ones below.
        viewModel.videoTrackEnabled.observe(viewLifecycleOwner, Observer<Boolean> {
            it?.let { setVideoVisible(it) }
        })
        viewModel.audioTrackEnabled.observe(viewLifecycleOwner, Observer<Boolean> {
            it?.let { controlButtons.audio = it }
        })
        viewModel.childReceivingMicrophone.observe(viewLifecycleOwner, Observer<Boolean> {
            it?.let { controlButtons.microphone = it }
        })
        viewModel.cameraState.observe(viewLifecycleOwner, Observer<CameraStateData> {
            it?.let {
                controlButtons.torchLightAvailable = it.hasTorch
                renderer.setMirror(it.cameraPosition == CameraStatePosition.front)
            }
        })
        viewModel.nightMode.observe(viewLifecycleOwner, Observer<NightModeData> {
            it?.let {
                controlButtons.nightVision = it.enable
                view!!.findViewById<NightModeProgressBar>(ViewIds.vNightModeProgressBar).setProgress(it.value / 100f, 0f)
            }
        })
        viewModel.batteryState.observe(viewLifecycleOwner, Observer<BatterStateData> {
            // Null reaches the battery view here and counts as not low, so the next low report
            // warns again.
            view!!.findViewById<BatteryLevelTextView>(ViewIds.baby_battery_level).batteryState = it
            // Low as the baby's unit pushes it: warned once when a report turns low
            val low = it?.isLow == true
            // Reading it.level needs no null check: low is true only for a non-null report.
            if (low && !batteryLow) showLowBatteryDialog(it.level)
            batteryLow = low
        })
        // The threshold the baby's unit holds places the thumb; the live level moves the volume.
        viewModel.threshold.observe(viewLifecycleOwner, Observer<Int> {
            it?.let {
                view!!.findViewById<AudioThresholdProgressBar>(ViewIds.bottom_sheet_audio_threshold_progress_bar)
                    .updateSeek((it + 70) / 50f, 0f)
            }
        })
        viewModel.audioLevel.observe(viewLifecycleOwner, Observer<Int> {
            it?.let { view!!.findViewById<AudioThresholdProgressBar>(ViewIds.bottom_sheet_audio_threshold_progress_bar).volume = it }
        })

        viewModel.childName.observe(viewLifecycleOwner, Observer<String> {
            it?.let { notification.name = it }
        })
        viewModel.unitState.observe(viewLifecycleOwner, Observer<UnitStateEnum> {
            it?.let {
                // Any state other than awake shows as Sleeping, and every update makes the
                // notification visible.
                notification.type = if (it == UnitStateEnum.awake) InAppNotification.NotificationState.Awake
                else InAppNotification.NotificationState.Sleeping
                notification.setVisibilityAnimated(View.VISIBLE, true)
            }
        })
        viewModel.awareOfAwake.observe(viewLifecycleOwner, Observer<Boolean> {
            it?.let { notification.awareOfState = it }
        })
        viewModel.unitStateStartTime.observe(viewLifecycleOwner, Observer<DateTime> {
            it?.let {
                stateTimer?.setDateTime(it)
                stateTimer?.start(periodListener)
            }
        })
        // Back on this screen asks before monitoring ends.
        viewModel.showStopDialogEvent.observe(viewLifecycleOwner, Observer<Void> { showStopDialog() })
    }

    /**
     * Built when the fragment is constructed, so it exists before setupObservers hands it to the
     * ticker, although declared below.
     */
    private val periodListener = object : PeriodTicker.PeriodListener {
        override fun onTick(period: org.joda.time.Period) {
            // Looks the view up on each tick, which is why onDestroyView stops the ticker.
            notification.time = period
        }
    }

    private fun setVideoVisible(visible: Boolean) {
        controlButtons.video = visible
        if (visible) {
            viewModel.addRenderer(renderer)
        } else {
            viewModel.removeRenderer(renderer)
            // Clearing the image keeps the last frame from staying on screen once video is off.
            renderer.clearImage()
        }
    }

    private fun showLowBatteryDialog(level: Int) {
        // Replaces the stored reference on each call; with no activity nothing is shown and the
        // field becomes null.
        lowBatteryDialog = activity?.let { mActivity ->
            val dialog = LowBatteryDialog(mActivity, level)
            dialog.setConfirmListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
            dialog
        }
    }

    private fun showStopDialog() {
        // Dismisses any earlier dialog first, so repeated requests leave one on screen.
        stopDialog?.dismiss()
        stopDialog = activity?.let { mActivity ->
            val stopDialog = StopMonitoringDialog(mActivity)
            // Not cancelable: back presses and outside touches leave it open, so only its two
            // buttons act.
            stopDialog.setCancelable(false)
            // Confirm only clears stopMonitoringEvent; this listener does not dismiss the dialog.
            stopDialog.setConfirmListener(View.OnClickListener { viewModel.stopMonitoringEvent.clearValue() })
            stopDialog.setCancelListener(View.OnClickListener { stopDialog.dismiss() })
            stopDialog.show()
            stopDialog
        }
    }
}
