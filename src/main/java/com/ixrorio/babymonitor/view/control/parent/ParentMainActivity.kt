/*
 * Runs the parent side of a monitoring session. It binds to ParentControlLockService, passes the
 * service's control unit to MonitorViewModel as the session, and sends view-model events to page
 * navigation, the error overlay and a codec dialog. PageBackStack shows each screen in
 * R.id.container, and its currentScreen decides both Back handling and the activity result. Calls
 * that use lockService (snooze, resume, start time) do nothing until the service connects. Every
 * exit ends in finishWithResult, which picks the result code.
 */
package com.ixrorio.babymonitor.view.control.parent

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.billing.BillingRepository.PurchaseState
import com.ixrorio.babymonitor.connection.ChildMonitorController
import com.ixrorio.babymonitor.flow.SubscriptionViewModel
import com.ixrorio.babymonitor.di.repository.MonitorViewModel
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.MediaNotSupportedDialog
import com.ixrorio.babymonitor.utils.uiComponents.loading.ErrorStateOverlay
import com.ixrorio.babymonitor.view.base2.ServiceBindingActivity
import com.ixrorio.babymonitor.view.control.parent.navigation.PageBackStack
import com.ixrorio.babymonitor.view.screen.ParentDestination
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import kotlinx.android.synthetic.main.activity_parent_main.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Minutes

class ParentMainActivity : ServiceBindingActivity<MonitorViewModel>(MonitorViewModel::class.java) {

    companion object {
        /**
         * Intent extra, read once in onCreate, that opens the Waiting screen instead of
         * ParentMain.
         */
        private const val KEY_AFTER_PAIRING = "after_pairing"
    }

    /**
     * Lazy, so the fragment manager is first used in onCreate through showInitialScreen.
     */
    private val navigationController by lazy {
        PageBackStack(supportFragmentManager, R.id.container)
    }

    private lateinit var monetizationViewModel: SubscriptionViewModel

    private var afterPairing: Boolean = false

    /**
     * Set on connect and cleared on every exit path; while it is null, alarm and start-time calls
     * are skipped.
     */
    private var lockService: ParentControlLockService? = null

    /**
     * Kept so that a new codec dialog dismisses the old one and onDestroy can close it.
     */
    private var codecDialog: Dialog? = null

    override val serviceIntent: Intent by lazy {
        Intent(this, ParentControlLockService::class.java)
    }

    override val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            // The cast throws if the bound binder is not this service's LocalBinder.
            val localBinder = binder as ParentControlLockService.LocalBinder
            // Monitoring starts on every connect, before the reference is stored and the session
            // is handed over.
            localBinder.service.startMonitoring()
            lockService = localBinder.service
            lockService?.let {
                // The control unit is cast to a nullable controller, so a null unit becomes a null
                // session.
                viewModel.setSession(it.controlUnit as ChildMonitorController?)
            }
        }

        // A disconnect keeps the old lockService reference.
        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    /**
     * Clears the static running flag, stops the service and finishes; passing false means the
     * result comes from the screen, review and purchase checks.
     */
    private fun stopLockAndFinish() {
        ParentControlLockService.isRunning = false
        // This is read before lockService is cleared, so finishWithResult can measure how long the
        // session ran.
        val endedAt = lockService?.startedAt
        lockService = null
        stopService(serviceIntent)
        finishWithResult(endedAt, false)
    }

    private fun showInitialScreen() {
        if (afterPairing) {
            navigationController.navigateTo(ParentDestination.Waiting)
        } else {
            navigationController.navigateTo(ParentDestination.ParentMain)
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        // monetizationViewModel is lateinit, so this must run before observeEvents and
        // finishWithResult use it.
        monetizationViewModel = ViewModelProviders.of(this, modelFactory).get(SubscriptionViewModel::class.java)
    }

    override fun onBackPressed() {
        if (navigationController.goBack()) {
            // When goBack() returns true, Waiting and AudioConfig end monitoring; any other
            // destination only fires showStopDialogEvent.
            if (navigationController.currentScreen == ParentDestination.Waiting || navigationController.currentScreen == ParentDestination.AudioConfig) {
                stopLockAndFinish()
            } else {
                viewModel.showStopDialogEvent.clearValue()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.injectParentMainActivity(this)
        // View models are created before the layout and observers that use them.
        initViewModel()
        setLayout(R.layout.activity_parent_main, true)
        afterPairing = false
        intent.extras?.let {
            // After pairing, the overlay shows waiting without progress or camera feed, and the
            // view model is marked not ready.
            if (it.getBoolean(KEY_AFTER_PAIRING, false)) {
                error_state_overlay.updateState(ErrorStateOverlay.ErrorType.waiting, showProgress = false, cameraFeed = false)
                viewModel.setReadyState(false)
                afterPairing = true
            }
        }
        // The overlay's confirm button goes through the same Back logic, so it can end monitoring.
        error_state_overlay.confirmAction = View.OnClickListener { onBackPressed() }
        showInitialScreen()
        // Observers attach last, once both view models and the first screen exist.
        observeEvents()
    }

    override fun onDestroy() {
        codecDialog?.dismiss()
        // Only drops the reference; stopService is called only from stopLockAndFinish.
        lockService = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Tells the view model whether the activity is in the foreground.
        viewModel.setAwake(false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.setAwake(true)
    }

    protected fun observeEvents() {
        with(viewModel) {
            // A stop event stops the service, unlike finishViewEvent below.
            stopMonitoringEvent.observe(this@ParentMainActivity, Observer { stopLockAndFinish() })

            // Unlike stopLockAndFinish this leaves the service running, and the null start date
            // skips the review result.
            finishViewEvent.observe(this@ParentMainActivity, Observer { hideCameraFeed ->
                lockService = null
                finishWithResult(null, hideCameraFeed)
            })

            connectionState.observe(this@ParentMainActivity, Observer {
                // Null states are ignored.
                it ?: return@Observer
                when (it) {
                    // Only the disconnected state shows the overlay's progress; every other state
                    // sets the same type with progress off.
                    MessagingConnectionState.disconnected -> {
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.disconnected, showProgress = true)
                    }
                    MessagingConnectionState.reconnected, MessagingConnectionState.connecting, MessagingConnectionState.connected, MessagingConnectionState.initial -> {
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.disconnected, showProgress = false)
                    }
                }
            })

            childUnitConnected.observe(this@ParentMainActivity, Observer { i ->
                updateChildConnection(i)
            })

            snoozeAlarmEvent.observe(this@ParentMainActivity, Observer {
                // Alarm actions reach the service only while it is bound; otherwise they are
                // dropped.
                lockService?.onSnooze(true)
            })

            resumeAlarmEvent.observe(this@ParentMainActivity, Observer {
                lockService?.resumeAlarm()
            })

            navigationEvent.observe(this@ParentMainActivity, Observer {
                navigationController.navigateTo(it)
            })

            mediaNotSupported.observe(this@ParentMainActivity, Observer {
                updateCodecDialog(it)
            })
        }

        // Subscription screens share the same back stack as the monitoring screens.
        monetizationViewModel.navigationEvent.observe(this@ParentMainActivity, Observer {
            navigationController.navigateTo(it)
        })
        monetizationViewModel.closeEvent.observe(this@ParentMainActivity, Observer<Any> {
            // The stack is reset before ParentMain is shown again.
            navigationController.reset()
            navigationController.navigateTo(ParentDestination.ParentMain)
        })

    }

    private fun updateCodecDialog(it: Boolean?) {
        // Null changes nothing; true replaces any open dialog with a new non-cancelable one, and
        // false dismisses it.
        it?.let {
            if(it) {
                codecDialog?.dismiss()
                val mediaNotSupportedDialog = MediaNotSupportedDialog(this)
                mediaNotSupportedDialog.setCancelable(false)
                // Ending from the dialog stops the service, as a stop event does.
                mediaNotSupportedDialog.setEndMonitoringListener(View.OnClickListener { stopLockAndFinish() })
                mediaNotSupportedDialog.setEmailListener(
                    View.OnClickListener {
                        utilsHelper.sendSupportEmail(this, "Sample App - Codec Problem")
                    })
                mediaNotSupportedDialog.show()
                codecDialog = mediaNotSupportedDialog

            } else codecDialog?.dismiss()
        }
    }

    private fun updateChildConnection(it: Boolean?) {
        // On the Waiting screen, childUnitConnected changes leave the overlay alone.
        if (navigationController.currentScreen != ParentDestination.Waiting) {
            it?.let {
                // When true and ready, the view model is marked not ready and waiting is shown;
                // when not ready, waiting is set and then at once replaced by childDisconnected,
                // both without progress.
                if (it) {
                    if(viewModel.isReady) {
                        viewModel.setReadyState(false)
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.waiting, showProgress = false)
                    } else {
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.waiting, showProgress = false)
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.childDisconnected, showProgress = false)
                    }
                } else {
                    // When false, isReady picks waiting or childDisconnected, this time with
                    // progress shown.
                    if(viewModel.isReady) {
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.waiting, showProgress = true)
                    } else {
                        error_state_overlay.updateState(ErrorStateOverlay.ErrorType.childDisconnected, showProgress = true)
                    }
                }
            }
        }
    }

    /**
     * The result is 3 when the camera feed is hidden. On ParentMain it is 1 when a review is due,
     * a start time exists and the session lasted at least five minutes. Otherwise on ParentMain it
     * is 3 for Expired or NotBought. Every other case gives 0. Example: a review is due and the
     * session started seven minutes ago, so the result is 1; after four minutes it is 0, with no
     * fallback to the purchase check.
     */
    private fun finishWithResult(startDate: DateTime?, hideCameraFeed: Boolean) {

        monetizationViewModel.setBillingEnabled()
        monetizationViewModel.setBillingEnabled(true)
        var result = 0
        if(hideCameraFeed) {
            result = 3
        } else {
            if (navigationController.currentScreen == ParentDestination.ParentMain) {
                if (sharedPreferencesHelper.shouldAskForReview() && startDate != null) {
                    result = if(isSessionLongEnough(startDate)) 1 else 0
                } else {
                    // A null purchase status leaves the result at 0.
                    val purchaseState = monetizationViewModel.purchaseStatus.value
                    purchaseState?.let {when(it) {
                        PurchaseState.Expired, PurchaseState.NotBought -> result = 3
                        else -> {
                        }
                    } }
                }

            }
        }

        setResult(result)
        finish()
    }

    private fun isSessionLongEnough(startDate : DateTime) : Boolean {
        // Joda counts whole minutes, so 4 minutes 59 seconds counts as 4 and fails the five-minute
        // check.
        val minWatched = Minutes.minutesBetween(startDate, DateTime.now(DateTimeZone.UTC)).minutes
        return minWatched >= 5
    }

}
