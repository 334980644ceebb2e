/*
 * Runs the child-device monitoring screen. It previews the local camera from LocalRtcMediaManager,
 * switches between the start and monitoring layouts when readyLive emits, and turns messaging
 * connection states into loading, error and notification overlays. onViewCreated replaces the
 * PeriodTicker, attaches the renderer and then registers observers. onDestroyView detaches all of
 * these while the views still exist. Battery-save mode and night mode both write the window's
 * screenBrightness.
 */
package com.ixrorio.babymonitor.view.control.child.base

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.utils.uiComponents.InAppNotification
import com.ixrorio.babymonitor.utils.uiComponents.dialogs.StopMonitoringDialog
import com.ixrorio.babymonitor.utils.uiComponents.loading.ErrorStateOverlay
import com.ixrorio.babymonitor.utils.uiComponents.loading.LoadingOverlay
import com.ixrorio.babymonitor.util.timer.PeriodTicker
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_baby_control.*
import streaming.lib.rtc.LocalRtcMediaManager

class ChildControlFragment : ChildControlBase(R.layout.fragment_baby_control)
{
    companion object {
    }

    @Inject
    lateinit var localRtcMediaManager: LocalRtcMediaManager
    /**
     * At most one stop dialog is kept: showStopDialog dismisses the previous one before building
     * another, and onDestroyView dismisses it.
     */
    private var stopDialog: StopMonitoringDialog? = null
    /**
     * This is null until the first onViewCreated, which stops any earlier ticker and replaces it.
     */
    private var monitorTimer: PeriodTicker? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // localRtcMediaManager is lateinit. If controlComponent is null, nothing injects it, and
        // initRenderer later throws UninitializedPropertyAccessException.
        App.controlComponent?.injectChildControlFragment(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * The connection observer is bound to the fragment rather than its view, while the night-mode
     * observer follows the view lifecycle.
     */
    private fun observeConnectionState() {
        viewModel.connectionState.observe(this, connectionObserver)
        viewModel.nightMode.observe(viewLifecycleOwner, Observer<NightModeData> { nightModeData ->
            nightModeData?.let { data->
                applyNightMode(data)
            }
        })
    }

    private fun showStopDialog() {
        stopDialog?.dismiss()
        // With no attached activity, no dialog is built and stopDialog becomes null. Otherwise the
        // dialog ignores back presses and outside touches.
        stopDialog = activity?.let { mActivity->
            val stopDialog = StopMonitoringDialog(mActivity)
            stopDialog.setCancelable(false)
            stopDialog.setConfirmListener(View.OnClickListener {
                viewModel.stopMonitoringEvent.clearValue()
            })
            stopDialog.setCancelListener(View.OnClickListener { stopDialog.dismiss() })
            stopDialog.show()
            stopDialog
        }
    }

    /**
     * true switches to the monitoring layout and starts observing connection and night-mode state.
     * false shows the start button and header instead.
     */
    private fun applyMonitoringUi(shouldObserve: Boolean) {
        if (shouldObserve)
        {
            start_monitoring_button.visibility = View.GONE
            battery_save_mode_button.visibility = View.VISIBLE
            battery_save_text_view.visibility = View.VISIBLE
            end_container.visibility = View.VISIBLE
            header_text_view.visibility = View.GONE
            observeConnectionState()
        }
        else
        {
            battery_save_text_view.visibility = View.GONE
            battery_save_mode_button.visibility = View.GONE
            start_monitoring_button.visibility = View.VISIBLE
            end_container.visibility = View.GONE
            header_text_view.visibility = View.VISIBLE
        }
    }

    /**
     * Brightness 0f blanks the screen while the overlay shows, and BRIGHTNESS_OVERRIDE_NONE hands
     * brightness back to the system. The attributes are reassigned because the window applies
     * changes through its setter.
     */
    private fun applyBatterySaveOverlay(overlayEnabled: Boolean) {
        battery_save_overlay.visibility = if (overlayEnabled) View.VISIBLE else View.GONE
        activity?.window?.let { window->
            val layoutAttributes = window.attributes
            window.attributes = layoutAttributes.also {
                it.screenBrightness = if (overlayEnabled) 0f else WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
    }

    /**
     * Bound to the Looper of the thread that creates the fragment; it carries the delayed overlay
     * runnables.
     */
    private val handler = Handler()

    override fun onDestroyView()
    {
        // The renderer is released before super.onDestroyView, while camera_renderer_view still
        // resolves. Pending runnables are removed so none touches the overlays afterwards.
        stopDialog?.dismiss()
        monitorTimer?.stop()
        releaseRenderer()
        super.onDestroyView()
        handler.removeCallbacks(hideLoadingRunnable)
        handler.removeCallbacks(showConnectedRunnable)
    }

    /**
     * Taps on vOverlay go through viewModel.setNightMode(false) and come back through the
     * nightMode observer. The battery-save overlay is toggled locally.
     */
    override fun setupViews() {
        in_app_notification.type = InAppNotification.NotificationState.Broadcasting
        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.waiting, false, false)
        loading_overlay.type = LoadingOverlay.LoadingType.establishingConnection
        switch_camera_button.setOnClickListener { viewModel.switchCamera() }
        start_monitoring_button.setOnClickListener { viewModel.startMonitoring() }
        end_container.setOnClickListener { showStopDialog() }
        battery_save_overlay.setOnClickListener { applyBatterySaveOverlay(false) }
        battery_save_mode_button.setOnClickListener {
            firebaseLogHelper.trackBabyBatterySaveMode()
            applyBatterySaveOverlay(true) }
        error_state_overlay.confirmAction = View.OnClickListener { viewModel.showStopDialogEvent.clearValue() }
        vOverlay.setOnClickListener { viewModel.setNightMode(false) }
    }

    /**
     * Every observer here follows viewLifecycleOwner, so each view gets fresh subscriptions, and
     * null emissions are ignored.
     */
    override fun setupObservers() {
        viewModel.readyLive.observe(viewLifecycleOwner, Observer<Boolean> { ready->
            ready?.let { applyMonitoringUi(it)}
        })
        viewModel.showStopDialogEvent.observe(viewLifecycleOwner, Observer<Void> {
            showStopDialog()
        })
        viewModel.childName.observe(viewLifecycleOwner, Observer<String> { name->
            name?.let { showChildName(it) }
        })
        viewModel.cameraPosition.observe(viewLifecycleOwner, Observer<CameraStatePosition> { position->
            position?.let { cameraPosition->
                camera_renderer_view.setMirror(cameraPosition == CameraStatePosition.front)
            }
        })
        viewModel.timestamp.observe(viewLifecycleOwner, Observer<org.joda.time.DateTime> { timestamp->
            timestamp?.let { applyPeriod(it) }
        })
    }

    // Shows the connected state, then hides the loading overlay after a delay
    private val showConnectedRunnable by lazy {
        object : Runnable{
            override fun run() {
                // loading_overlay resolves to null once the view is gone, so a late run does
                // nothing.
                loading_overlay?.let {
                    it.applyType(LoadingOverlay.LoadingType.connected, true)
                    // Two 2000 ms delays chain: the connected state appears 2 s after a connected
                    // event, and the overlay gives way to the notification 2 s after that, 4 s in
                    // all.
                    handler.postDelayed(hideLoadingRunnable, 2000)
                }
            }
        }
    }

    private val hideLoadingRunnable by lazy {
        object : Runnable{
            override fun run() {
                loading_overlay?.let {
                    it.visible = false
                    in_app_notification.setVisibilityAnimated(View.VISIBLE, true)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stops a ticker left from a previous view, so it does not keep updating the notification.
        monitorTimer?.stop()
        monitorTimer = PeriodTicker()
        super.onViewCreated(view, savedInstanceState)
        // Renderer setup precedes setupObservers, so the first cameraPosition emission sets
        // mirroring on an initialized renderer.
        initRenderer()
        setupObservers()
    }

    /**
     * The sink is removed before release, so the track stops delivering frames to a released
     * renderer.
     */
    private fun releaseRenderer() {
        localRtcMediaManager.localVideoTrack().removeSink(camera_renderer_view)
        camera_renderer_view.release()
    }

    private fun initRenderer() {
        // The renderer shares the manager's EGL context and is initialized before it becomes a
        // sink. The null passes no renderer event callbacks.
        camera_renderer_view.init(localRtcMediaManager.eglBaseContext(), null)
        localRtcMediaManager.localVideoTrack().addSink(camera_renderer_view)
        // This is the initial mirror state. cameraPosition later mirrors only for the front
        // camera.
        camera_renderer_view.setMirror(localRtcMediaManager.isMirrored())
    }

    /**
     * Ticks are moved to the UI thread with runOnUiThread. When there is no activity, the tick is
     * dropped.
     */
    private val periodListener = object : PeriodTicker.PeriodListener {
        override fun onTick(period: org.joda.time.Period) {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    in_app_notification.time = period
                }
            })
        }
    }

    /**
     * Setting the time before starting makes the displayed period count from the received
     * timestamp.
     */
    private fun applyPeriod(dateTime: org.joda.time.DateTime) {
        monitorTimer?.setDateTime(dateTime)
        monitorTimer?.start(periodListener)
    }

    private fun showChildName(childName: String) {
        header_text_view.text = getString(R.string.child_control_point_and_start_header, childName)
        in_app_notification.name = childName
    }

    /**
     * value is a percentage turned into a 0 to 1 brightness; for example, 40 gives 0.4f. On
     * disable, 0f is kept if the battery-save overlay is showing; otherwise system brightness
     * returns.
     */
    private fun applyNightMode(nightModeData: NightModeData) {
        if (nightModeData.enable) {
            vOverlay.visibility = View.VISIBLE
            activity?.window?.let { window->
                val layoutAttributes = window.attributes
                window.attributes = layoutAttributes.also {
                    it.screenBrightness = nightModeData.value / 100.0f
                }
            }
        } else {
            vOverlay.visibility = View.GONE
            activity?.window?.let { window -> val layoutAttributes = window.attributes
                window.attributes = layoutAttributes.also {
                    it.screenBrightness = if (battery_save_overlay.visibility == View.VISIBLE) {
                        0f
                    } else {
                        WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                    }
                }
            }
        }
    }

    /**
     * A single stored instance, so LiveData ignores repeated registration with the same owner when
     * readyLive emits true again.
     */
    private val connectionObserver = Observer<MessagingConnectionState> { state->
        state?.let { applyConnectionState(it) }
    }

    /**
     * For connected or reconnected, a hidden overlay is first shown in its establishing state, so
     * the delayed connected step has a visible overlay to update.
     */
    private fun applyConnectionState(state: MessagingConnectionState) {
        when(state) {
            MessagingConnectionState.connecting -> {
                loading_overlay.type = LoadingOverlay.LoadingType.establishingConnection
                loading_overlay.visible = true
                error_state_overlay.updateState(ErrorStateOverlay.ErrorType.disconnected, false)
            }
            MessagingConnectionState.connected, MessagingConnectionState.reconnected -> {
                error_state_overlay.updateState(ErrorStateOverlay.ErrorType.disconnected, false)
                if (!loading_overlay.visible) {
                    loading_overlay.type = LoadingOverlay.LoadingType.establishingConnection
                    loading_overlay.visible = true
                }
                handler.postDelayed(showConnectedRunnable, 2000)
            }
            MessagingConnectionState.disconnected -> {
                // Pending runnables are cancelled, so a late connected or hide step cannot
                // overwrite the error. The type is reset so the next connection starts from
                // establishing.
                error_state_overlay.updateState(ErrorStateOverlay.ErrorType.disconnected, true)
                in_app_notification.setVisibilityAnimated(View.GONE, true)
                handler.removeCallbacks(hideLoadingRunnable)
                handler.removeCallbacks(showConnectedRunnable)
                loading_overlay.type = LoadingOverlay.LoadingType.establishingConnection
                loading_overlay.visible = false
            }
            MessagingConnectionState.initial -> {
                // initial resets the overlays like disconnected but leaves the error overlay
                // unchanged.
                in_app_notification.setVisibilityAnimated(View.GONE, true)
                handler.removeCallbacks(hideLoadingRunnable)
                handler.removeCallbacks(showConnectedRunnable)
                loading_overlay.type = LoadingOverlay.LoadingType.establishingConnection
                loading_overlay.visible = false
            }
        }
    }
}
