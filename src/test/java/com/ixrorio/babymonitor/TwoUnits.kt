/*
 * Drives the app's own activities through pairing and monitoring for one role. It advances
 * Robolectric's main looper in step with real sleeps, so the two JVMs keep pace with each other.
 * run sets the preconditions both roles share and then branches. parent and baby click through the
 * screens, poll conditions with waitFor, and take each next activity through started. bound must
 * register a lock service before the activity that binds it starts. The intent field keeps the
 * last starting intent so the parent can hand its result back to pairing.
 */
package com.ixrorio.babymonitor

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import com.ixrorio.babymonitor.utils.uiComponents.AudioThresholdProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.InAppNotification
import com.ixrorio.babymonitor.utils.uiComponents.NightModeProgressBar
import com.ixrorio.babymonitor.utils.uiComponents.pinCode.ReadOnlyCodeText
import com.ixrorio.babymonitor.view.MainActivity
import com.ixrorio.babymonitor.view.control.child.ChildMainActivity
import com.ixrorio.babymonitor.view.control.parent.ParentMainActivity
import com.ixrorio.babymonitor.view.control.parent.fragment.AudioConfigFragment
import com.ixrorio.babymonitor.view.control.parent.fragment.ParentControlFragment
import com.ixrorio.babymonitor.view.pairing.main.PairingMainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.time.Duration

/**
 * Not a test: one of the two units monitoring end to end, run by StartApp with -Dstart=parent or
 * -Dstart=baby in two processes (see README). Each plays its user's part on its own screens and
 * prints what they show; the parent's pairing code reaches the baby's process through [codeFile]
 * (the parent clears it when it starts), as a user would read it off one phone and type it into
 * the other.
 */
class TwoUnits(private val role: String) {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default path is relative to the working directory, so both processes must resolve the
     * same file, either by sharing the directory or by passing the same code.file.
     */
    private val codeFile = File(System.getProperty("code.file", ".services/pairing.code"))

    private fun say(what: String) = println("[$role] $what")

    /** Lets the main looper run for [millis], in step with the real time the other unit lives in. */
    private fun live(millis: Long = 100) {
        Thread.sleep(millis)
        // Sleeping in real time and then advancing the looper clock by the same span makes posted
        // delays come due as they would on a device, while the other unit runs elsewhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun waitFor(what: String, seconds: Int = 60, done: () -> Boolean) {
        say("waiting for $what")
        // This is a wall-clock deadline. With the default 60 s it is now plus 60000 ms, and since
        // each round costs at least 100 ms through live, there are about 600 checks at most.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            // On timeout this throws IllegalStateException naming the role and the awaited thing,
            // which ends the whole run.
            check(System.currentTimeMillis() < end) { "[$role] no $what" }
            live()
        }
    }

    private fun Activity.click(id: Int) {
        // findViewById gives null when the id is not in the current layout, and the click then
        // throws. The live call lets the work the click posted run.
        findViewById<View>(id).performClick()
        live()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * This is the fragment now in R.id.container, or null while none is there.
     */
    private val FragmentActivity.screen get() = supportFragmentManager.findFragmentById(R.id.container)

    /** Android creates the lock service on the first bind; Robolectric is told which one it is. */
    private fun <T : Service> bound(type: Class<T>): T {
        val service = Robolectric.buildService(type).create().get()
        // Registering the binder for the service's component makes any bindService for that class
        // connect to this instance, whose state the later checks read.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.onBind(Intent()))
        return service
    }

    /**
     * This must still hold ParentMainActivity's starting intent when the parent hands its result
     * back to pairing with receiveResult.
     */
    private var intent: Intent? = null

    /** The activity [from] started, as Android would start it. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        // Peeking leaves the intent queued until it names the wanted class. The 300 s limit allows
        // for the other unit's pace.
        waitFor(type.simpleName, 300) { shadowOf(from).peekNextStartedActivity()?.component?.className == type.name }
        intent = shadowOf(from).nextStartedActivity
        // The activity is built with the very intent that was started, so the extras the previous
        // screen put in reach it.
        return Robolectric.buildActivity(type, intent).setup().get().also { say("screen: ${type.simpleName}") }
    }

    fun run() {
        // With onboarding marked done, MainActivity opens pairing, as AppStartTest checks.
        App.appComponent.getSharedPreferencesHelper().isNewOnboardingCompleted = true
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // The devices Robolectric lacks: two cameras, and a media player that knows the alarm sounds
        listOf(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT).forEachIndexed { i, facing ->
            ShadowCamera.addCameraInfo(i, Camera.CameraInfo().also { it.facing = facing })
        }
        // Every media source reports a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pairing = started(main, PairingMainActivity::class.java)
        if (role == "parent") parent(pairing) else baby(pairing)
    }

    private fun parent(pairing: PairingMainActivity) {
        // A code left from an earlier run would otherwise be read by the baby before this run's
        // code is written.
        codeFile.delete()
        pairing.click(R.id.parent_option)
        pairing.click(R.id.btStartTrial)
        pairing.click(R.id.btTrial)
        pairing.click(R.id.continue_button)
        // The generated code is shown in a dialog, so the wait is for the latest dialog to be
        // showing.
        waitFor("a pairing code") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val code = ShadowDialog.getLatestDialog().findViewById<ReadOnlyCodeText>(R.id.generated_code).text!!
        say("pairing code: $code")
        // The baby's process waits until the file is exactly 4 bytes long, so the file holds only
        // the code.
        codeFile.writeText(code)

        // The service is bound before ParentMainActivity starts, so the activity's bind connects
        // to this instance.
        val service = bound(ParentControlLockService::class.java)
        val parent = started(pairing, ParentMainActivity::class.java)
        say("fragment: ${parent.screen?.javaClass?.simpleName}")
        // The screen switches to AudioConfigFragment once the baby's unit is connected.
        waitFor("the baby's unit") { parent.screen is AudioConfigFragment }
        say("the baby's unit is connected: ${parent.screen?.javaClass?.simpleName}")
        // The listener is called as a drag of the bar would call it. The baby's unit waits for a
        // threshold of -30 dB, so this 0.8 position has to map to that value.
        parent.findViewById<AudioThresholdProgressBar>(R.id.audio_threshold_progress_bar).listener!!.onSeekChanged(0.8f)
        say("threshold set to ${AudioThresholdProgressBar.toVolume(0.8f)} dB")
        parent.click(R.id.save_button)
        say("fragment: ${parent.screen?.javaClass?.simpleName}")

        // The baby's unit takes this setting as applied when its night overlay turns visible.
        parent.findViewById<NightModeProgressBar>(R.id.vNightModeProgressBar).listener!!.onSeekChanged(0.4f)
        say("night mode set to 40%")
        parent.click(R.id.baby_name_edit)
        parent.findViewById<EditText>(R.id.child_name_edit_text).setText("Leo")
        parent.click(R.id.continue_button)
        say("baby renamed to Leo")
        val banner = parent.findViewById<InAppNotification>(R.id.in_app_notification)
        // The banner's text becomes Leo only once the renamed child comes back from the baby's
        // unit.
        waitFor("the name back from the baby's unit") { parent.text(R.id.notification_text) == "Leo" }
        say("banner: ${parent.text(R.id.notification_text)}, ${parent.text(R.id.notification_sub_text)}")

        waitFor("the baby to wake") { banner.type == InAppNotification.NotificationState.Awake }
        // This extra second gives the awake alarm time to update the banner and post its
        // notification.
        live(1000)
        say("banner: ${parent.text(R.id.notification_text)}, ${parent.text(R.id.notification_sub_text)}")
        // This reads the notification posted under id 6666. If none was posted under that id, the
        // result is null and the next line throws.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(6666)
        say("notification: ${notification.extras.getString(Notification.EXTRA_TITLE)}, ${notification.extras.getString(Notification.EXTRA_TEXT)}")
        parent.click(R.id.notification_know_about_it)
        waitFor("the alarm to be acknowledged") { banner.awareOfState }
        say("banner: ${parent.text(R.id.notification_sub_text)}")

        val overlay = parent.findViewById<View>(R.id.error_state_overlay)
        // The 120 s limit covers the baby's 15 s of crying and its ending. Both the overlay and a
        // false connection state in the service's store are required.
        waitFor("the baby's unit to end", 120) { overlay.visibility == View.VISIBLE && service.childUnitStore.getChildUnitConnectionState() == false }
        say("overlay: ${parent.text(R.id.error_state_overlay_header_text)}")
        // Pressing back brings up a confirmation dialog, and its confirm button ends monitoring.
        parent.onBackPressed()
        live()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        live()
        say("monitoring ended: finishing=${parent.isFinishing}, result ${shadowOf(parent).resultCode}")
        // Robolectric does not deliver the result by itself, so the parent's result code is passed
        // to pairing along with its starting intent.
        shadowOf(pairing).receiveResult(intent, shadowOf(parent).resultCode, null)
        live()
        say("back on pairing: ${pairing.screen?.javaClass?.simpleName}")
    }

    private fun baby(pairing: PairingMainActivity) {
        pairing.click(R.id.baby_option)
        // The name is typed on the second pairing step, and the two continue clicks that follow
        // move on to the code entry.
        pairing.findViewById<EditText>(R.id.child_name_edit_text).setText("Mia")
        pairing.click(R.id.continue_button)
        pairing.click(R.id.continue_button)
        // The parent may start much later, so this waits up to 300 s for a complete 4-byte code.
        waitFor("the parent's pairing code", 300) { codeFile.length() == 4L }
        val code = codeFile.readText()
        say("typing the code $code")
        val field = pairing.findViewById<View>(R.id.code_edit_text)
        // Each character of the code goes into its own box, in order.
        listOf(R.id.first, R.id.second, R.id.third, R.id.forth).forEachIndexed { i, id ->
            field.findViewById<EditText>(id).setText(code[i].toString())
        }

        // The service is bound before ChildMainActivity starts, for the same reason as on the
        // parent's side.
        val service = bound(ChildControlLockService::class.java)
        val baby = started(pairing, ChildMainActivity::class.java)
        say("header: ${baby.text(R.id.header_text_view)}")
        baby.click(R.id.start_monitoring_button)
        // The banner turns visible once the unit is connected to the parent.
        waitFor("the connection") { baby.findViewById<View>(R.id.in_app_notification).visibility == View.VISIBLE }
        say("banner: ${baby.text(R.id.notification_sub_text)}")

        // This waits for all three of the parent's settings at once: the -30 dB threshold, the
        // visible night overlay and the name Leo.
        waitFor("the parent's settings", 300) {
            service.engine.getThreshold() == -30 && baby.findViewById<View>(R.id.vOverlay).visibility == View.VISIBLE &&
                service.preferences.childName == "Leo"
        }
        say("threshold ${service.engine.getThreshold()} dB; night mode on, screen brightness ${baby.window.attributes.screenBrightness}; name ${service.preferences.childName}")

        say("the baby cries")
        // From here on, every sample the microphone returns has amplitude 16000.
        microphoneAt { 16000 }
        waitFor("the unit to hear it") { service.engine.getChildUnitState()?.unitState == UnitStateEnum.awake }
        say("unit state: awake")
        // Staying awake for 15 s lets the parent see the awake state, read its notification and
        // acknowledge the alarm before the baby ends.
        live(15_000)
        baby.click(R.id.end_container)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        live()
        say("monitoring ended: finishing=${baby.isFinishing}")
        // The unit leaves the group once its service is gone
        service.onDestroy()
        // These 2 s give the unit time to leave the group before the process ends.
        live(2000)
    }
}
