/*
 * Runs the child unit's monitoring as a foreground service that clients can both start and bind to
 * in-process. onCreate injects the NightModeStore, goes to the foreground with the initial
 * notification, starts the base state engine and subscribes to state. The injected store is what
 * the base class reaches through sessionController. The companion isRunning flag is set on each
 * start command and cleared on destroy. Notification text depends on MonitorState: lost connection
 * shows a red warning, while every other state shows the green start-time text.
 */
package com.ixrorio.babymonitor.services

import android.annotation.TargetApi
import android.app.Notification
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.role.switchmap.ChildUnitController
import com.ixrorio.babymonitor.services.base.BaseMonitorService
import com.ixrorio.babymonitor.services.base.BaseMonitorService.MonitorState
import com.ixrorio.babymonitor.util.NotificationChannels
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import io.reactivex.functions.Consumer
import javax.inject.Inject

class ChildControlLockService : BaseMonitorService<ChildUnitController>() {

    @Inject
    lateinit var engine: NightModeStore

    private val binder = LocalBinder()

    /**
     * Lets a client bound in the same process call the service directly through getService.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ChildControlLockService = this@ChildControlLockService
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // Injection has to come first because buildNotification reads sessionController, which is
        // engine. If controlComponent is null, injection is skipped and the lateinit engine throws
        // on first access.
        App.controlComponent?.injectChildControlLockService(this)
        // The notification is built for the initial state and posted under id 6666.
        startForeground(6666, buildNotification(MonitorState.initial))
        inForeground = true
        baseStateEngine.start()
        observeBaseState()
    }

    /**
     * The getter returns the injected engine each time, so the base class sees whatever instance
     * injection set.
     */
    override val sessionController: NightModeStore get() = engine

    override fun createNotificationChannel() {
        // Notification channels exist only from Android O, so setup is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels(this)
        }
    }

    override fun activityIntent() = Intent(this, ChildMainActivity::class.java)

    override fun newActionIntent() = Intent(this, ChildControlLockService::class.java)

    override fun observeBaseState() {
        super.observeBaseState()
        // connection state changes are observed but not acted upon here
        disposables.addAll(sessionController.observeMessagingConnectionState(Consumer<MessagingConnectionState> { }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is cleared after the base teardown, so a check during super.onDestroy still sees
        // true.
        Companion.isRunning = false
        firebaseLogHelper.trackBabyEndMonitoring()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The flag is set on every start command, before the base class handles the intent.
        Companion.isRunning = true
        return super.onStartCommand(intent, flags, startId)
    }

    override fun startMonitoring() {
        super.startMonitoring()
        // startedAt belongs to the base class; when it is null, no date-time is passed to the
        // session controller.
        startedAt?.let { sessionController.setDateTime(it) }
    }

    override fun onAutoCloseTimeout() {
        // On timeout, the notification goes back to the initial green text with the start time.
        showNotification(MonitorState.initial)
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun buildNotification(type: MonitorState): Notification {
        // This uses channel "amy", not the info channel that the reminder workers post to.
        val notification = NotificationCompat.Builder(this, "amy")
        notification.setSmallIcon(R.drawable.ic_notifcation)
        // The initial branch and the else branch produce identical content; only lostConnection
        // changes the colour and text.
        when (type) {
            MonitorState.initial -> {
                notification.color = ContextCompat.getColor(this, R.color.green)
                notification.setContentTitle(getString(R.string.child_control_service_initial_title_text))
                notification.setContentText(getString(R.string.child_control_service_initial_text, sessionController.getStartedAtText()))
            }
            MonitorState.lostConnection -> {
                notification.color = ContextCompat.getColor(this, R.color.red)
                notification.setContentTitle(getString(R.string.child_control_service_lost_connection_title_text))
                notification.setContentText(getString(R.string.child_control_service_lost_connection_text))
            }
            else -> {
                notification.color = ContextCompat.getColor(this, R.color.green)
                notification.setContentTitle(getString(R.string.child_control_service_initial_title_text))
                notification.setContentText(getString(R.string.child_control_service_initial_text, sessionController.getStartedAtText()))
            }
        }
        // The base class's close action is attached in every state.
        notification.addAction(closeAction)
        return notification.build()
    }

    companion object {
        /**
         * This is a plain in-memory flag, so it resets to false whenever the process starts again.
         */
        var isRunning = false
    }
}
