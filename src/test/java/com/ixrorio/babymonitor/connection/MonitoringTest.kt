/*
 * Pairs a parent unit and a baby unit inside one JVM and checks monitoring between them over live
 * servers: discovery, sound state, a threshold round trip, an unknown command, and video
 * negotiation. Before each test, unit() builds one side's pairing and control components and then
 * the other's, replacing App's static components. Each service is injected from whichever control
 * component is current, so the parent's must be injected first. After each test both controllers
 * disconnect and the fake microphone is removed.
 */
package com.ixrorio.babymonitor.connection

import app.connection.MqttConnection
import app.topic.MessageBuilder
import com.google.gson.Gson
import com.ixrorio.babymonitor.controlUnits.model.AudioData
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.types.MessageType
import messaging.client.MqttMessagingService
import com.ixrorio.babymonitor.microphoneAt
import android.os.Looper
import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.di.MqttModule
import com.ixrorio.babymonitor.di.components.ControlComponent
import com.ixrorio.babymonitor.model.network.PairingResponse
import com.ixrorio.babymonitor.role.switchmap.ChildUnitController
import com.ixrorio.babymonitor.services.ChildControlLockService
import com.ixrorio.babymonitor.services.ParentControlLockService
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * A parent's and a baby's unit in one process, each with its own device id, MQTT client and media,
 * wired by the app's components and paired through the app's pairing, over the local broker, STUN/TURN and
 * REST servers (scripts/services.sh start).
 */
@RunWith(RobolectricTestRunner::class)
class MonitoringTest {
    private val parentService = Robolectric.buildService(ParentControlLockService::class.java).get()
    /**
     * The services are built but never created. They only receive injected components, whose
     * controllers and stores the tests use.
     */
    private val babyService = Robolectric.buildService(ChildControlLockService::class.java).get()
    private lateinit var parent: ChildMonitorController
    private lateinit var baby: ChildUnitController
    private lateinit var babyId: String
    /**
     * This holds the latest pairing answer. The parent's code is read from it before the baby's
     * answer replaces it.
     */
    private lateinit var paired: PairingResponse

    // The baby's microphone: every sample at this amplitude, a 100 ms buffer at a time
    @Volatile private var amplitude: Short = 0

    /**
     * A missing property fails with IllegalStateException that names it.
     */
    private fun setting(name: String) =
        System.getProperty(name) ?: throw IllegalStateException("$name unset: run scripts/services.sh start")

    // A unit's pairing component as App builds it, then its control component as the pairing answer's
    // ICE servers (the local STUN/TURN server) have App build it
    private fun unit(answer: Observable<PairingResponse>): ControlComponent {
        // Each call passes a fresh random UUID as MqttModule's last argument.
        App.pairingComponent = App.appComponent.createPairingComponent(MqttModule(setting("mqtt.host"),
            setting("mqtt.username"), setting("mqtt.password"), setting("mqtt.sslPort").toInt(), UUID.randomUUID().toString()))
        // Clearing the control component first makes the wait below see the one built for this
        // unit, not the previous unit's.
        App.clearControlComponent()
        paired = answer.blockingFirst()
        waitFor("the control component") { App.controlComponent != null }
        // Setting the topic prefix to the paired group puts both units' topics in the same group.
        return App.controlComponent!!.also { it.getTopicFactory().prefix = paired.groupUUID }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Before
    fun startBoth() {
        microphoneAt { amplitude }
        // App builds a control component after its own settings answer, and pairing has to wait
        // for it.
        waitFor("the app's control component, from the settings answer") { App.controlComponent != null }
        val pairing = App.appComponent.getPairingRepository()
        unit(pairing.requestCode()).injectParentControlLockService(parentService)
        // paired.code here is still the parent's code, since paired is only replaced once the
        // verification answers.
        unit(pairing.verifyCode(paired.code)).apply { babyId = getTopicFactory().deviceUUID }.injectChildControlLockService(babyService)
        parent = parentService.controlUnit
        baby = babyService.controlUnit
        parent.start()
        baby.start()
        // Each test starts only once the parent's store shows the baby as connected, which can
        // take up to 20 s.
        waitFor("the parent to discover the baby") { parentService.childUnitStore.getChildUnitConnectionState() == true }
    }

    @After
    fun stopBoth() {
        // The baby disconnects before the parent, and the microphone source is then cleared so no
        // later test reads this test's audio.
        baby.disconnect(true)
        parent.disconnect(true)
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun parentLearnsTheBabysId() {
        parent.configureLocalView()
        // The local view is configured before the store's connection state is read.
        assertEquals(babyId, parentService.childUnitStore.getCurrentConnectionState().childDeviceUUID)
    }

    @Test
    fun loudRoomReadsAwakeAtTheParentAndSilenceAsleep() {
        // amplitude is volatile because the audio thread reads it for every buffer, so the change
        // reaches the very next 100 ms buffer.
        amplitude = 16_000
        waitFor("awake") { parentService.childUnitStore.getChildUnitState()?.unitState == UnitStateEnum.awake }
        amplitude = 0
        waitFor("asleep") { parentService.childUnitStore.getChildUnitState()?.unitState == UnitStateEnum.asleep }
    }

    @Test
    fun thresholdFromTheParentIsAppliedByTheBaby() {
        parent.sendThreshold(-31)
        waitFor("the baby's threshold") { babyService.engine.getThreshold() == -31 }
        waitFor("the threshold state back at the parent") { parentService.childUnitStore.getThreshold() == -31 }
    }

    @Test
    fun aCommandOfUnknownSubtypeLeavesTheBabyListening() {
        val gson = Gson()
        // The baby's unit was built last, so App.controlComponent is now the baby's, and its
        // topics are the baby's.
        val babyTopics = App.controlComponent!!.getTopicFactory()
        // A separate MQTT client with its own connection publishes as another device.
        val sender = MqttMessagingService(MqttConnection(setting("mqtt.host"), setting("mqtt.sslPort").toInt(),
            setting("mqtt.username"), setting("mqtt.password")), gson)
        assertTrue(sender.connect().blockingAwait(20, TimeUnit.SECONDS))
        val mType = MessageType.thresholdCommandMessageType
        // Subscribing before publishing lets the echo show that the broker delivered the message
        // on the baby's command topic.
        val echo = sender.observe(babyTopics.buildTopic(mType)!!).test()
        sender.publishAsync(MessageBuilder(babyTopics, gson).buildMessage(
            Message(mType, AudioData(-40).toJsonObject(gson), mType.type.name, "unknown", "other-device"))!!)
        echo.awaitCount(1)

        // A normal threshold command sent after the unknown one must still be applied, which shows
        // the baby kept listening.
        parent.sendThreshold(-31)
        waitFor("the baby's threshold after the unknown command") { babyService.engine.getThreshold() == -31 }
        sender.disconnect(true)
    }

    @Test
    fun negotiationLeavesTheParentWithTheBabysVideo() {
        parent.sendVideoCommand(true)
        // Negotiation is complete once the parent holds a remote video track, which it must get
        // within 20 s.
        waitFor("the baby's video track at the parent") { parent.remoteVideoTrack != null }
    }
}
