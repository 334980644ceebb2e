/*
 * Base for a foreground monitoring service that builds its notification, close and snooze actions
 * from intents supplied by subclasses, and stops itself when the messaging store signals an unpair
 * or a close action arrives. onCreate creates the notification channel on Android O and later and
 * starts a fresh disposable set. observeBaseState adds subscriptions to that set, and endService
 * disposes them, cancels the auto-close callback, leaves the foreground and tells the session
 * controller to finish its view. The first showNotification call promotes the service to the
 * foreground; later calls only replace that notification.
 */
package com.ixrorio.babymonitor.services.base

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Handler

import androidx.core.app.NotificationCompat

import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.datasource.ConnectionStateStore
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.presenter.StreamingPresenter
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper

import streaming.lib.rtc.LocalRtcMediaManager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber

abstract class BaseMonitorService<T : StreamingPresenter<*>> : WakeLockService() {

    lateinit var preferences: SharedPreferencesHelper
    lateinit var localRtcMediaManager: LocalRtcMediaManager
    lateinit var firebaseLogHelper: AnalyticsTracker
    lateinit var baseStateEngine: MessagingStateStore
    lateinit var controlUnit: T
    protected abstract val sessionController: ConnectionStateStore
    /**
     * Null until startMonitoring records the current UTC time; only this class can set it.
     */
    var startedAt: DateTime? = null
        private set
    /**
     * Records whether startForeground has already run, so showNotification calls it just once.
     */
    protected var inForeground = false
    /**
     * A Handler built without arguments uses the Looper of the thread that constructs the service.
     */
    protected val handler: Handler = Handler()
    /**
     * Kept as one instance because removeCallbacks in endService only cancels a Runnable with the
     * same reference.
     */
    protected val autoCloseRunnable = Runnable { onAutoCloseTimeout() }

    // Invoked when autoCloseRunnable is run by the handler.
    abstract fun onAutoCloseTimeout()

    /**
     * Lazy, so the intent is built on first use after the service has its Context, not during
     * construction.
     */
    protected val pendingIntent: PendingIntent by lazy { PendingIntent.getActivity(this, 0, activityIntent(), PendingIntent.FLAG_UPDATE_CURRENT) }
    protected val closeAction: NotificationCompat.Action by lazy { NotificationCompat.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.button_close), closePendingIntent).build() }
    protected val snoozeAction: NotificationCompat.Action by lazy { NotificationCompat.Action.Builder(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.in_app_notification_aware_button), snoozePendingIntent).build() }
    /**
     * Close and snooze share request code 42 and FLAG_UPDATE_CURRENT, but their different actions
     * keep them as two separate PendingIntents.
     */
    protected val closePendingIntent: PendingIntent by lazy { PendingIntent.getService(this, 42, newActionIntent().apply { action = CLOSE_ACTION }, PendingIntent.FLAG_UPDATE_CURRENT) }
    private val snoozePendingIntent: PendingIntent by lazy { PendingIntent.getService(this, 42, newActionIntent().apply { action = SNOOZE_ACTION }, PendingIntent.FLAG_UPDATE_CURRENT) }

    protected abstract fun activityIntent(): Intent

    protected abstract fun newActionIntent(): Intent

    /**
     * A disposed CompositeDisposable disposes anything added later, so onCreate replaces it with a
     * new one.
     */
    protected var disposables = CompositeDisposable()
        private set

    /**
     * Subclasses may override to add subscriptions; an unpair value of false is ignored.
     */
    open fun observeBaseState() {
        disposables.run {
            addAll(
                    baseStateEngine.observeUnpairSignal(Consumer { unpaired ->
                        if (unpaired) {
                            endService()
                        }
                    }))
        }
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        disposables = CompositeDisposable()
    }

    /**
     * Subscriptions are disposed before the superclass releases the Wi-Fi and wake locks; the
     * controlUnit and media manager are shut down after that.
     */
    override fun onDestroy() {
        Timber.d("onDestroy()")
        disposables.dispose()
        super.onDestroy()
        controlUnit.disconnect(true)
        localRtcMediaManager.dispose()
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    // Returning true makes the system call onRebind for later bindings.
    override fun onUnbind(intent: Intent?): Boolean {
        return true
    }

    /**
     * With START_STICKY the system may restart the service with a null intent, which falls to the
     * else branch and only logs a warning.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Timber.d("onStartCommand")
        when (intent?.action) {
            SNOOZE_ACTION -> {
                onSnooze(true)
            }
            CLOSE_ACTION -> {
                endService()
            }
            else -> Timber.w("Unknown action ${intent?.action}")
        }
        return START_STICKY
    }

    open fun onSnooze(showContinueMonitoringAction: Boolean) {
    }

    open fun startMonitoring() {
        startedAt = DateTime.now(DateTimeZone.UTC)
        controlUnit.start()
    }

    /**
     * For example, a first call with asleep starts the foreground; a later call with awake posts
     * under the same id and replaces it.
     */
    protected fun showNotification(type: MonitorState) {
        if (inForeground) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFY_MONITOR_SERVICE, buildNotification(type))
        } else {
            startForeground(NOTIFY_MONITOR_SERVICE, buildNotification(type))
            inForeground = true
        }
    }

    enum class MonitorState {
        initial, asleep, awake, lostConnection, childDisconnected
    }

    abstract fun buildNotification(type: MonitorState): Notification

    abstract fun createNotificationChannel()

    /**
     * showInterstitialAd is only passed on to emitFinishView. Removing autoCloseRunnable keeps
     * onAutoCloseTimeout from firing after the service has stopped.
     */
    protected fun endService(showInterstitialAd: Boolean = false) {
        disposables.dispose()
        handler.removeCallbacks(autoCloseRunnable)
        stopForeground(true)
        stopSelf()
        sessionController.emitFinishView(showInterstitialAd)
    }

    companion object {
        /**
         * Used by both startForeground and notify, so every update replaces the same notification.
         */
        private const val NOTIFY_MONITOR_SERVICE = 6666
        /**
         * Matched against the intent action in onStartCommand.
         */
        private const val CLOSE_ACTION = "CLOSE_ACTION"
        private const val SNOOZE_ACTION = "SNOOZE_ACTION"
    }
}
