/*
 * Runs the parent-side monitoring as a foreground service that turns the session's connection and
 * child-unit state into one status notification and, when the child wakes, into a repeating alarm.
 * onCreate injects the store, posts the initial notification, starts the base state engine,
 * prepares the sound player and then subscribes. Each state change re-arms a 300 ms timer, and its
 * onAutoCloseTimeout picks a MonitorState and passes it to showNotification. buildNotification
 * maps that state to a builder; the awake builder schedules alarmRunnable, which replays sound and
 * vibration every 6 seconds until something removes it from alarmHandler. Bound clients reach the
 * instance through LocalBinder, and other code can read the static isRunning flag.
 */
package com.ixrorio.babymonitor.services

import android.annotation.TargetApi
import android.app.Notification
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.connection.ChildMonitorController
import com.ixrorio.babymonitor.datasource.ChildUnitStore
import com.ixrorio.babymonitor.util.NotificationChannels
import com.ixrorio.babymonitor.services.base.BaseMonitorService
import com.ixrorio.babymonitor.services.base.BaseMonitorService.MonitorState
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState

import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * The generic parameter ties the base class to ChildMonitorController, while the session data read
 * here comes from the injected ChildUnitStore exposed as sessionController.
 */
class ParentControlLockService : BaseMonitorService<ChildMonitorController>() {
    @Inject
    lateinit var childUnitStore: ChildUnitStore

    private var subscription: Disposable? = null
    /**
     * Becomes true the first time the child unit is seen connected while messaging is up and is
     * never cleared here, so a later unit loss shows childDisconnected instead of the initial
     * state.
     */
    private var wasConnected = false

    // Binder given to clients
    private val binder = LocalBinder()
    inner class LocalBinder : Binder() {
        // Returns this service so bound clients can call its public methods
        val service: ParentControlLockService get() = this@ParentControlLockService
    }

    private lateinit var awakeSoundUri: Uri
    private lateinit var disconnectSoundUri: Uri
    private var alarmPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    /**
     * Created with the looper of the constructing thread; every alarm post and removal goes
     * through this one handler, so removeCallbacks(alarmRunnable) cancels all pending repeats.
     */
    private var alarmHandler = Handler()

    /**
     * Decoded on the first notification build and reused for every later one.
     */
    private val largeIcon: Bitmap? by lazy { BitmapFactory.decodeResource(resources, R.drawable.ic_notifcation) }

    // Repeats the alarm every 6 seconds until it is snoozed
    private var alarmRunnable = object : Runnable{
        // Plays first, then schedules itself again, so once posted it keeps firing every 6000 ms;
        // only removeCallbacks on alarmHandler breaks the chain.
        override fun run() {
            startAlarm()
            alarmHandler.postDelayed(this, 6000)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Cleared again in onDestroy, so the flag tracks whether a started instance is alive.
        isRunning = true
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()

        // Must come before the notification below, because buildInitialNotification reads the
        // child name through sessionController, whose getter reads the lateinit childUnitStore and
        // would throw if it were not injected yet.
        App.controlComponent?.injectParentControlLockService(this)

        startForeground(6666, buildNotification(
            MonitorState.initial
        ))

        inForeground = true

        // Marked valid up front; observeBaseState ends the service once the license observer
        // reports false.
        sessionController.setValidAmyCareLicense(true)
        baseStateEngine.start()

        // Runs before subscribing so the lateinit sound URIs exist before any state change can
        // build an awake or disconnect notification.
        setupMedia()
        observeBaseState()
    }

    override fun observeBaseState() {
        super.observeBaseState()

        disposables.addAll(
            sessionController.observeMessagingConnectionState {
                // Removing and then reposting makes all three state streams share one debounce: a
                // burst of changes yields a single onAutoCloseTimeout call 300 ms after the last
                // one, e.g. changes at 0 and 200 ms lead to one evaluation at 500 ms.
                handler.removeCallbacks(autoCloseRunnable)
                handler.postDelayed(autoCloseRunnable, 300)
            },
            sessionController.observeChildUnitConnectionState {
                handler.removeCallbacks(autoCloseRunnable)
                handler.postDelayed(autoCloseRunnable, 300)
            },
            sessionController.observeChildUnitState {
                handler.removeCallbacks(autoCloseRunnable)
                handler.postDelayed(autoCloseRunnable, 300)
            },
            sessionController.observeValidAmyCareLicense {
                if(!it)
                    // Any false value stops the service; true values are ignored.
                    endService(true)
            }
        )

    }

    override fun onDestroy() {
        super.onDestroy()

        subscription?.dispose()

        sessionController.setReady(true)
        isRunning = false

        // Also removes any pending alarm repeat, so the handler stops starting the player once it
        // is released.
        stopSound()
    }

    private fun stopSound(){
        alarmHandler.removeCallbacks(alarmRunnable)
        alarmPlayer?.stop()
        alarmPlayer?.release()
    }

    private fun setupMedia(){
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()

        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Uses notification usage and a fresh audio session; looping is off because alarmRunnable
        // handles the repetition.
        val player = MediaPlayer.create(this, R.raw.amy_awake, audioAttributes, manager.generateAudioSessionId())
        player.isLooping = false
        alarmPlayer = player

        vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator

        // Builds an android.resource URI from the package name and resource id so the raw sounds
        // can be handed to notification builders.
        awakeSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE.toString() +
                "://" + packageName + "/" + R.raw.amy_awake)

        disconnectSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE.toString() +
                "://" + packageName + "/" + R.raw.amy_disconnect)
    }

    override fun onBind(intent: Intent): IBinder = binder

    override val sessionController: ChildUnitStore
        get() = childUnitStore

    override fun activityIntent(): Intent = Intent(this, ParentMainActivity::class.java)

    override fun newActionIntent(): Intent = Intent(this, ParentControlLockService::class.java)

    override fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; the builders below post to the ids "amy", "amy
            // disconnect channel", "amy awake channel" and "amy awake in foreground".
            NotificationChannels(this)
        }
    }

    private fun startAlarm(){
        // Because the player does not loop, each call plays the clip once, paired with a
        // one-second vibration.
        alarmPlayer?.start()
        vibrate()
    }

    @TargetApi(Build.VERSION_CODES.O)
    override fun buildNotification(type: MonitorState): Notification {
        // Cancels pending alarm repeats without logging or marking the parent aware, so each new
        // notification starts with no alarm running; only the awake builder posts it again.
        onSnooze(false)
        return getNotificationBuilder(type).build()
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun getNotificationBuilder(type: MonitorState): NotificationCompat.Builder{
        val builder = when(type){
            MonitorState.initial -> buildInitialNotification()
            MonitorState.asleep -> buildAsleepNotification()
            MonitorState.awake -> buildAwakeNotification()
            MonitorState.lostConnection -> buildLostConnectionNotification()
            MonitorState.childDisconnected -> buildDisconnectNotification()
        }

        // Applied after the per-state builder, so these values are the ones each notification ends
        // up with.
        builder.setContentIntent(pendingIntent)
        builder.setLargeIcon(largeIcon)

        return builder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun buildInitialNotification(): NotificationCompat.Builder{
        val builder =
            NotificationCompat.Builder(
                this,
                "amy"
            )

        builder.setSmallIcon(R.drawable.ic_notifcation)
        builder.color = ContextCompat.getColor(this, R.color.green)
        builder.setContentTitle(getString(R.string.parent_control_service_initial_title_text))
        builder.setContentText(getString(R.string.parent_control_service_initial_text, sessionController.getChildName()))
        builder.priority = NotificationCompat.PRIORITY_LOW
        return builder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun buildLostConnectionNotification(): NotificationCompat.Builder{
        val builder: NotificationCompat.Builder

        // Alerts with sound, vibration and high priority only while inForeground is true;
        // otherwise it uses the same quiet content as the initial notification.
        if(inForeground){
            builder =
                NotificationCompat.Builder(
                    this,
                    "amy disconnect channel"
                )

            builder.setSmallIcon(R.drawable.ic_notifcation)
            builder.color = ContextCompat.getColor(this, R.color.red)
            builder.setContentTitle(getString(R.string.parent_control_service_lost_connection_title_text, sessionController.getChildName()))
            builder.setContentText(getString(R.string.child_control_service_lost_connection_text))
            builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            builder.setSound(disconnectSoundUri)
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }else{
            builder =
                NotificationCompat.Builder(
                    this,
                    "amy"
                )

            builder.setSmallIcon(R.drawable.ic_notifcation)
            builder.color = ContextCompat.getColor(this, R.color.green)
            builder.setContentTitle(getString(R.string.parent_control_service_initial_title_text))
            builder.setContentText(getString(R.string.parent_control_service_initial_text, sessionController.getChildName()))
            builder.priority = NotificationCompat.PRIORITY_LOW
        }

        return builder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun buildAsleepNotification(): NotificationCompat.Builder{
        val builder =
            NotificationCompat.Builder(
                this,
                "amy"
            )

        builder.setSmallIcon(R.drawable.ic_notifcation)
        builder.color = ContextCompat.getColor(this, R.color.green)
        builder.setContentTitle(getString(R.string.parent_control_service_asleep_title_text, sessionController.getChildName()))
        builder.setContentText(getString(R.string.parent_control_service_asleep_text))
        builder.priority = NotificationCompat.PRIORITY_LOW
        return builder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun buildAwakeNotification(): NotificationCompat.Builder{
        // Null counts as not aware, so the alarm path is taken until the parent explicitly
        // acknowledges.
        val notAware = sessionController.getAwareOfAwakeState() != true
        val isAwake = sessionController.isAwake()

        // Channel and priority follow the same matrix: not aware and not isAwake gives "amy awake
        // channel" at HIGH, not aware and isAwake gives "amy awake in foreground" at DEFAULT, and
        // aware gives the quiet "amy" channel at LOW whatever isAwake is.
        val channelId = if(notAware) if(!isAwake) "amy awake channel" else "amy awake in foreground" else "amy"

        val priority: Int = if(notAware) if(!isAwake) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT else NotificationCompat.PRIORITY_LOW

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channelId)

        builder.setSmallIcon(R.drawable.ic_notifcation)
        builder.color = ContextCompat.getColor(this, R.color.red)
        builder.setContentTitle(getString(R.string.parent_control_service_awake_title_text, sessionController.getChildName()))
        builder.setContentText(getString(R.string.parent_control_service_awake_text))
        builder.priority = priority
        builder.setContentIntent(closePendingIntent)

        if(notAware) {
            // Before Android O the alarm is played by the service itself
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isAwake){
                startAlarm()
                builder.setDefaults(Notification.DEFAULT_LIGHTS)
            }else{
                // Otherwise the notification itself carries vibration, lights and the awake sound.
                builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                builder.setSound(awakeSoundUri)
            }

            // The parent can answer it with the aware action, which snoozes the alarm.
            builder.addAction(snoozeAction)

            // The first repeat comes 6 s after this build; earlier repeats were already removed by
            // onSnooze(false) in buildNotification, so only one chain runs.
            alarmHandler.postDelayed(alarmRunnable, 6_000)
        }

        return builder
    }

    //DISCONNECT NOTIFICATION
    @TargetApi(Build.VERSION_CODES.O)
    private fun buildDisconnectNotification(): NotificationCompat.Builder{
        val builder: NotificationCompat.Builder

        // Stays quiet only when the service is not in the foreground and the child unit has never
        // been connected; otherwise it alerts with the disconnect sound at high priority.
        if(!inForeground && !wasConnected) {
            builder =
                NotificationCompat.Builder(
                    this,
                    "amy"
                )

            builder.setSmallIcon(R.drawable.ic_notifcation)
            builder.color = ContextCompat.getColor(this, R.color.green)
            builder.setContentTitle(getString(R.string.parent_control_service_initial_title_text))
            builder.setContentText(getString(R.string.parent_control_service_initial_text, sessionController.getChildName()))
            builder.priority = NotificationCompat.PRIORITY_LOW
        }else{
            builder =
                NotificationCompat.Builder(
                    this,
                    "amy disconnect channel"
                )

            builder.setSmallIcon(R.drawable.ic_notifcation)
            builder.color = ContextCompat.getColor(this, R.color.red)
            builder.setContentTitle(getString(R.string.parent_control_service_child_disconnected_title_text, sessionController.getChildName()))
            builder.setContentText(getString(R.string.parent_control_service_child_disconnected_text))
            builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
            builder.setSound(disconnectSoundUri)
            builder.priority = NotificationCompat.PRIORITY_HIGH
        }


        return builder
    }

    override fun onSnooze(wasPush: Boolean) {
        alarmHandler.removeCallbacks(alarmRunnable)
        // Only a snooze with wasPush true is logged and sets the aware flag, which makes the next
        // awake notification use the quiet channel and skip the alarm.
        if(wasPush) {
            firebaseLogHelper.trackParentAwareOfNotification()
            sessionController.setAwareOfAwakeState(true)
        }
    }

    override fun onAutoCloseTimeout() {
        // Both !! assertions throw if the store holds no messaging or unit connection state yet.
        when(sessionController.getMessagingConnectionState()!!){
            MessagingConnectionState.reconnected, MessagingConnectionState.connected -> {
                val isUnitConnected = sessionController.getChildUnitConnectionState()!!

                if(isUnitConnected){
                    wasConnected = true
                    // Unit states other than awake or asleep, including null, leave the current
                    // notification unchanged.
                    when(sessionController.getChildUnitState()?.unitState){
                        UnitStateEnum.awake -> showNotification(
                            MonitorState.awake)
                        UnitStateEnum.asleep -> showNotification(
                            MonitorState.asleep)
                        else -> {}
                    }
                }else{
                    // If the unit was connected earlier and then drops, this shows
                    // childDisconnected; a unit never seen connected keeps showing initial.
                    if(wasConnected){
                        showNotification(
                            MonitorState.childDisconnected)
                    }else{
                        showNotification(
                            MonitorState.initial)
                    }
                }
            }
            MessagingConnectionState.initial, MessagingConnectionState.connecting ->{
                showNotification(MonitorState.initial)
            }
            MessagingConnectionState.disconnected -> {
                showNotification(MonitorState.lostConnection)
            }
            else -> {}
        }
    }

    /**
     * Lets a bound client undo an acknowledgement: restarts the 6 s repeat chain from scratch,
     * with removal first so two chains never run, and clears the aware flag so later awake
     * notifications alert again.
     */
    fun resumeAlarm() {
        firebaseLogHelper.trackParentCancelAwarenessOfNotification()
        alarmHandler.removeCallbacks(alarmRunnable)
        alarmHandler.postDelayed(alarmRunnable, 6_000)
        sessionController.setAwareOfAwakeState(false)
    }

    private fun vibrate(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // One-second vibration at default amplitude; older versions use the duration-only
            // call.
            vibrator?.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE))
        else
            vibrator?.vibrate(1000)
    }

    companion object{
        /**
         * Static flag set in onStartCommand and cleared in onDestroy, readable without binding.
         */
        var isRunning = false
    }
}
