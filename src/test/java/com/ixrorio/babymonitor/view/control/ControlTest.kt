/*
 * Robolectric tests that drive the baby's and the parent's monitoring screens end to end over a
 * real MQTT broker configured by system properties. Each test gets fresh components in a new
 * random group once the app's start-up settings have arrived. It binds its activity to a lock
 * service it creates itself, and a second child service with its own device id plays the other
 * phone. Replies arrive on broker threads, so each check polls through waitFor; @After destroys
 * the services and resets the clocks.
 */
package com.ixrorio.babymonitor.view.control

import com.ixrorio.babymonitor.microphoneAt
import android.Manifest
import android.app.Service
import android.content.ComponentName
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.hardware.Camera
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.R
import com.ixrorio.babymonitor.di.MqttModule
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.utils.uiComponents.AudioThresholdProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.BatteryLevelTextView
import com.ixrorio.babymonitor.utils.uiComponents.InAppNotification
import com.ixrorio.babymonitor.utils.uiComponents.NightModeProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.dialogs2.LowBatteryDialog
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.WaitingForBabyFragment
import com.ixrorio.babymonitor.utils.uiComponents.loading.LoadingOverlay
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import io.reactivex.functions.Consumer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.webrtc.PeerConnection
import java.time.Duration
import java.util.UUID

// Needs the local broker and REST server: scripts/services.sh start
/** The monitoring screens of both units, through their activities, fragments and lock services. */
@RunWith(RobolectricTestRunner::class)
class ControlTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreferencesHelper(app)

    /**
     * The fragment currently in the parent's container, used to tell which step of the flow is on
     * screen.
     */
    private val ParentMainActivity.screen get() = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * Runs the main looper's due tasks and moves its clock forward by the given seconds; with 0
     * only tasks already due run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles the main looper until [done], while the broker answers on its threads. */
    private fun waitFor(seconds: Long = 0, done: () -> Boolean) {
        // The 30 second deadline is wall-clock time, apart from the simulated time that idle moves
        // on, so a message that never arrives fails with timed out instead of hanging.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep gives the broker's threads real time to deliver. Passing seconds also
            // advances the simulated clock each round, so waitFor(1) lets timers and counters on
            // the UI run on.
            Thread.sleep(20)
            idle(seconds)
        }
    }

    /** The lock services this test made, destroyed after it as Android would when they stop */
    private val others = mutableListOf<Service>()

    /** The lock service the activity binds to, created as Android would on the first bind. */
    private fun <T : Service> boundService(type: Class<T>): T {
        // The instance is created here, not by Android, and its binder is registered for the
        // component, so the activity's bindService reaches exactly this object and the test can
        // inspect it.
        val service = Robolectric.buildService(type).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.onBind(Intent()))
        return service.also { others += it }
    }

    private val iceServers = listOf(PeerConnection.IceServer.builder("stun:127.0.0.1:3478").createIceServer())

    /** A phone's components as App builds them, on the local broker, in the group both units share. */
    private fun unitComponents() {
        // Each call makes a new random device id for MqttModule, so a second call gives a separate
        // unit; a missing mqtt system property fails here with a NullPointerException from the !!
        // operator.
        App.pairingComponent = App.appComponent.createPairingComponent(MqttModule(System.getProperty("mqtt.host")!!,
            System.getProperty("mqtt.username")!!, System.getProperty("mqtt.password")!!,
            System.getProperty("mqtt.sslPort")!!.toInt(), UUID.randomUUID().toString()))
        App.setIceServers(iceServers)
        // Prefixing topics with the stored group id puts both units of one test on the same topics
        // and keeps other tests' groups apart.
        App.controlComponent!!.getTopicFactory().prefix = prefs.groupId!!
    }


    @After
    fun othersOff() {
        // The services made by boundService and babysUnit are destroyed, the source given to
        // ShadowAudioRecord is cleared, and Joda time goes back to the system clock after any
        // offset.
        others.forEach { it.onDestroy() }
        ShadowAudioRecord.clearSource()
        DateTimeUtils.setCurrentMillisSystem()
    }

    /** The other phone: the baby's lock service, with its own device id on the same broker. */
    private fun babysUnit(): ChildControlLockService {
        // The current components are saved because unitComponents replaces the global ones, which
        // the child service picks up when it is created.
        val (messaging, control) = App.pairingComponent to App.controlComponent
        unitComponents()
        try {
            return Robolectric.buildService(ChildControlLockService::class.java).create().get().also { others += it }
        } finally {
            // Restored in finally so the parent's side keeps its own device id even when creating
            // the child service throws.
            App.pairingComponent = messaging
            App.controlComponent = control
        }
    }

    @Before
    fun pairedUnit() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        prefs.groupId = UUID.randomUUID().toString()
        prefs.childName = "Mia"
        // A back camera at index 0 and a front one at index 1, so the camera switch in the baby's
        // test has somewhere to go.
        listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT).forEachIndexed { i, facing ->
            ShadowCamera.addCameraInfo(i, Camera.CameraInfo().also { it.facing = facing })
        }
        // The alarm sounds play on Robolectric's media player, which needs to know them
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The settings App asked for at its start rebuild its control component: let that happen first
        waitFor { prefs.stunServers != null }
        idle(1)
        // Built after the start-up rebuild, so the test's components are the ones left in place.
        unitComponents()
    }

    @Test
    fun babysUnitBroadcastsUntilStopped() {
        prefs.usedAs = 1
        val service = boundService(ChildControlLockService::class.java)
        val baby = Robolectric.buildActivity(ChildMainActivity::class.java, Intent().putExtra("after_pairing", true)).setup().get()
        idle()
        // The header must carry the child's name from setup, formatted into its string resource.
        assertEquals(baby.getString(R.string.child_control_point_and_start_header, "Mia"),
            baby.findViewById<TextView>(R.id.header_text_view).text.toString())

        baby.findViewById<View>(R.id.start_monitoring_button).performClick()
        idle()
        assertNotNull(service.startedAt)
        assertEquals(View.GONE, baby.findViewById<View>(R.id.start_monitoring_button).visibility)
        assertEquals(View.VISIBLE, baby.findViewById<View>(R.id.end_container).visibility)
        // The order matters: the overlay shows while connecting, and only once the banner is
        // visible must the overlay be gone.
        waitFor { baby.findViewById<LoadingOverlay>(R.id.loading_overlay).visible }
        // Connected: the loading overlay says so, then gives way to the banner counting the time
        waitFor(1) { baby.findViewById<View>(R.id.in_app_notification).visibility == View.VISIBLE }
        assertFalse(baby.findViewById<LoadingOverlay>(R.id.loading_overlay).visible)
        // Three simulated seconds later the banner's counter must have moved off zero, which the
        // check for " 0" rejects.
        idle(3)
        val banner = baby.findViewById<TextView>(R.id.notification_sub_text).text.toString()
        assertTrue(banner, banner.startsWith("Broadcasting for") && !banner.contains(" 0"))

        val positions = mutableListOf<CameraStatePosition>()
        // Positions arrive on another thread, so the list is guarded; the wait needs a later
        // report that differs from the first, proving the camera changed.
        service.engine.observeCameraState(Consumer { synchronized(positions) { positions += it.cameraPosition } })
        baby.findViewById<View>(R.id.switch_camera_button).performClick()
        waitFor { synchronized(positions) { positions.size > 1 && positions.last() != positions.first() } }

        baby.findViewById<View>(R.id.end_container).performClick()
        idle()
        // Ending asks in a dialog; only its confirm button finishes the activity and sends the
        // stop request checked below to the child lock service.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertTrue(baby.isFinishing)
        assertEquals(ChildControlLockService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun parentsUnitWaitsSetsUpAndEnds() {
        prefs.usedAs = 2
        val service = boundService(ParentControlLockService::class.java)
        val controller = Robolectric.buildActivity(ParentMainActivity::class.java, Intent().putExtra("after_pairing", true)).setup()
        val parent = controller.get()
        idle()
        // With after_pairing set and no baby connected yet, the parent waits.
        assertTrue(parent.screen is WaitingForBabyFragment)

        val baby = babysUnit()
        baby.startMonitoring()
        waitFor { parent.screen is AudioConfigFragment }
        // Moving the threshold bar to 0.8 must arrive on the baby's engine as a threshold of -30,
        // so the setting crosses the broker before it is saved.
        parent.findViewById<AudioThresholdProgressBar>(R.id.audio_threshold_progress_bar).listener!!.onSeekChanged(0.8f)
        waitFor { baby.engine.getThreshold() == -30 }
        parent.findViewById<View>(R.id.save_button).performClick()
        idle()
        assertTrue(parent.screen is ParentControlFragment)

        // Renaming goes through an editor opened from the name field; after continue the control
        // screen stays.
        parent.findViewById<View>(R.id.baby_name_edit).performClick()
        idle()
        parent.findViewById<EditText>(R.id.child_name_edit_text).setText("Leo")
        parent.findViewById<View>(R.id.continue_button).performClick()
        idle()
        assertTrue(parent.screen is ParentControlFragment)
        // The name comes back from the baby's unit to the parent's banner
        waitFor { parent.findViewById<TextView>(R.id.notification_text).text.toString() == "Leo" }

        // A codec the baby's unit cannot play ends the monitoring; a long enough session asks for a rating
        DateTimeUtils.setCurrentMillisOffset(Duration.ofMinutes(6).toMillis())
        // The codec failure is emitted straight into the service's store; with the six-minute
        // offset the session counts as long.
        service.childUnitStore.emitMediaNotSupported(true)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Ending from this dialog finishes the activity with result code 1 and leaves the parent's
        // lock service not running.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btEndMonitoring).performClick()
        idle()
        assertTrue(parent.isFinishing)
        assertEquals(1, shadowOf(parent).resultCode)
        assertFalse(ParentControlLockService.isRunning)
    }

    @Test
    fun parentsScreenFollowsAndControlsTheBaby() {
        prefs.usedAs = 2
        boundService(ParentControlLockService::class.java)
        // Without after_pairing the parent opens straight on the control screen.
        val parent = Robolectric.buildActivity(ParentMainActivity::class.java).setup().get()
        idle()
        assertTrue(parent.screen is ParentControlFragment)
        val baby = babysUnit()
        val nightModes = mutableListOf<NightModeData>()
        // Observed before startMonitoring so no night-mode report from the baby is missed.
        baby.engine.observeNightMode(Consumer { synchronized(nightModes) { nightModes += it } })
        baby.startMonitoring()
        val banner = parent.findViewById<InAppNotification>(R.id.in_app_notification)
        waitFor { banner.type == InAppNotification.NotificationState.Sleeping && banner.visibility == View.VISIBLE }

        // The baby's phone reports its battery (sticky, as Android sends it, so a unit still connecting
        // reads it): warned once as it turns low unplugged, not when charging
        fun battery(level: Int, status: Int) {
            // With scale 100 the level is also the percentage, so 15 shows as 15%; each call waits
            // until the parent's battery view shows that level.
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))
            waitFor { parent.findViewById<BatteryLevelTextView>(R.id.baby_battery_level).batteryState?.level == level }
        }
        // Lists every LowBatteryDialog shown so far, so the count stays at 1 when the drop to 14%
        // and the charging 60% bring no new warning.
        val lowBattery = { ShadowDialog.getShownDialogs().filterIsInstance<LowBatteryDialog>() }
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING)
        val warning = lowBattery().single()
        assertTrue(warning.isShowing && warning.findViewById<TextView>(R.id.subheader_text_view).text.contains("15%"))
        battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals(1, lowBattery().size)
        warning.findViewById<View>(R.id.confirm_button).performClick()
        assertFalse(warning.isShowing)
        battery(60, BatteryManager.BATTERY_STATUS_CHARGING)
        assertEquals(1, lowBattery().size)

        // The baby cries: the banner and the parent's notification say it is awake
        microphoneAt { 16000 }
        waitFor(1) { banner.type == InAppNotification.NotificationState.Awake }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Polls the system notification manager until the parent's notification is titled with the
        // child's name.
        waitFor(1) { notifications.getNotification(6666)?.extras?.getString(Notification.EXTRA_TITLE) == "Mia is awake" }
        // The know-about-it button sets the banner's awareness and the cancel button clears it
        // again, each checked by polling.
        parent.findViewById<View>(R.id.notification_know_about_it).performClick()
        waitFor { banner.awareOfState }
        parent.findViewById<View>(R.id.notification_aware_cancel).performClick()
        waitFor { !banner.awareOfState }

        parent.findViewById<NightModeProgressBar>(R.id.vNightModeProgressBar).listener!!.onSeekChanged(0.4f)
        // The bar at 0.4 must reach the baby as night mode on at 40.
        waitFor { synchronized(nightModes) { nightModes.lastOrNull() == NightModeData(true, 40) } }

        // Back asks before ending; a trial that ran out meanwhile sends the parent to the problem info
        prefs.setRated(true)
        // A trial started eight days back counts as ended once refreshPurchaseInfo runs; the idle
        // lets that reach the activity before Back is pressed.
        prefs.trialStartDate = DateTime.now().minusDays(8)
        (app as App).billingRepository.refreshPurchaseInfo()
        idle()
        parent.onBackPressed()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        idle()
        assertTrue(parent.isFinishing)
        // Result code 3 is what the activity returns when it sends the parent on to the problem
        // info.
        assertEquals(3, shadowOf(parent).resultCode)
    }
}
