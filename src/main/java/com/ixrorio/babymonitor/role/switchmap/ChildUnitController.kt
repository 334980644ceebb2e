/*
 * Drives the child-side unit. Once connected, it asks peers for discovery, publishes its current
 * state (threshold, camera, unit state, child name, night mode) and starts sampling audio levels.
 * Each level is published, passed to the engine and compared with the threshold to switch between
 * asleep and awake, with a push notification on waking. Incoming commands change video, audio,
 * camera, threshold, night mode and name. Discovery messages apply a parent's license or hang up
 * on peers that announce an unknown role. Local fields mirror the last published state, so
 * publishStates() can resend it whenever a peer asks.
 */
package com.ixrorio.babymonitor.role.switchmap

import android.media.AudioRecord
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.presenter.StreamingPresenter
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter
import com.ixrorio.babymonitor.controlUnits.model.AudioData
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStatePosition
import com.ixrorio.babymonitor.controlUnits.model.DeviceRole
import com.ixrorio.babymonitor.controlUnits.model.DiscoveryData
import com.ixrorio.babymonitor.controlUnits.model.NameData
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.SwitchData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.prefs.SharedPreferencesHelper
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageType
import app.webrtc.call.audio.AudioLevelMonitor
import app.webrtc.call.audio.AudioRecorder
import messaging.client.MessagingService
import app.topic.MessageBuilder
import org.webrtc.voiceengine.WebRtcAudioRecord
import timber.log.Timber

/**
 * Отвечает за работу детского устройства
 */
class ChildUnitController(engine: NightModeStore, messagingClient: MessagingService, restHelper: RestHelper, msmFactory: MessageBuilder,
                          mediaStreamingManager: RtcPresenter,
                          billingRepository: BillingRepository,
                          private val preferences: SharedPreferencesHelper) : StreamingPresenter<NightModeStore>(
    engine,
    messagingClient,
    restHelper,
    msmFactory,
    mediaStreamingManager,
    billingRepository) {

    /**
     * Level above which audio counts as awake. It starts from the engine's stored value and is
     * written back by setThreshold().
     */
    private var threshold: Int = engine.getThreshold()
    /**
     * Starts as asleep, so the first level above the threshold is a change and publishes awake
     * with a push notification.
     */
    private var unitState: UnitStateEnum = UnitStateEnum.asleep
    /**
     * Time in milliseconds of the last unit state change. It is also reset on connection, so the
     * first published state carries the connection time.
     */
    private var lastChangeTime = 0L

    /**
     * Night mode starts off, with value 0, until a command or updateNightMode() changes it.
     */
    private var nightMode: NightModeData = NightModeData(false, 0)
    private var cameraPosition: CameraStatePosition = if(mediaStreamingManager.isFrontCamera()) CameraStatePosition.front else CameraStatePosition.back

    private val audioStats = AudioRecorder()
    /**
     * The same callback is installed in audioStats and in both WebRtcAudioRecord classes; each
     * level is converted with toInt() before handling.
     */
    private val recorderCallback = AudioLevelMonitor { onAudioLevel(it.toInt()) }

    /**
     * Rebuilt on every read, with the command topics first and then the discovery topics.
     */
    override val topics: List<Topic>
        get() {
            val resultTopics = ArrayList<Topic>()
            resultTopics.addAll(msmDevice.getCommandTopics())
            resultTopics.addAll(msmDevice.getDiscoveryTopics())

            return resultTopics
        }

    override fun onConnectionEstablished() {
        // The base call subscribes to topics before the discovery request goes out, so responses
        // that arrive right after can be routed.
        super.onConnectionEstablished()
        //send request to any device and ask to return a discovery message with information about their status
        publish(MessageType.requestDiscoveryMessageType, DiscoveryData(DeviceRole.child, billingRepository.getActiveLicense()))
        lastChangeTime = System.currentTimeMillis()

        publishStates()
        startAudioRecording()
    }



    override fun onReconnected() {
        // On reconnect only the discovery request is repeated; states are republished when a
        // peer's request comes in (see handleDiscovery).
        super.onReconnected()

        publish(MessageType.requestDiscoveryMessageType, DiscoveryData(DeviceRole.child, billingRepository.getActiveLicense()))
    }

    fun toggleCamera() {
        // The resulting position is published and stored through setCameraPosition().
        mediaStreamingManager.switchCamera { isFrontCamera, _ ->
            setCameraPosition(if(isFrontCamera) CameraStatePosition.front else CameraStatePosition.back)
        }
    }

    override fun onMediaReady() {
        audioStats.restartRecording(recorderCallback)
    }

    private fun onAudioLevel(currentLevel: Int) {
        publish(MessageType.audioStateMessageType, AudioData(currentLevel))
        engine.emitAudioLevel(currentLevel)
        // The comparison is strict. With a threshold of 50, a level of 51 gives awake and a level
        // of 50 gives asleep. The level itself is published every time, even when the state does
        // not change.
        val newState = if (currentLevel > threshold) UnitStateEnum.awake else UnitStateEnum.asleep
        setUnitState(newState)
    }

    private fun publishStates() {
        // These two setters are called with their current values only for their publish and engine
        // side effects.
        setThreshold(threshold)
        setCameraPosition(cameraPosition)
        publish(MessageType.unitStateStateMessageType, UnitStateData(unitState, lastChangeTime))
        publish(MessageType.childNameStateMessageType, NameData(preferences.childName))
        publish(MessageType.nightModeStateMessageType, nightMode)
    }

    private fun startAudioRecording() {
        // The callback is set in the classes of both packages before local recording starts.
        WebRtcAudioRecord.recorderCallback = recorderCallback
        org.webrtc.audio.WebRtcAudioRecord.recorderCallback = recorderCallback
        audioStats.startRecording(recorderCallback)
    }

    fun setThreshold(l: Int) {
        threshold = l
        publish(MessageType.thresholdStateMessageType, AudioData(l))
        engine.setThreshold(l)
    }

    override fun handleDiscovery(msg: Message) {
        when (msg.mType) {
            MessageType.responseDiscoveryMessageType -> {
                val data = gson.fromJson(msg.data, DiscoveryData::class.java)
                when (data.role) {
                    DeviceRole.parent -> {
                        Timber.d("processDiscoveryMessage() parent is online in the group")
                        applyLicense(data.license, msg.sender)
                    }
                    DeviceRole.child -> {
                        Timber.d("processDiscoveryMessage() another child is online in the group")
                    }
                    DeviceRole.unknown -> {
                        // An unknown role from another sender is what disconnect() below
                        // announces, so that peer's call is hung up. The unit's own announcement
                        // is ignored.
                        if (senderId != msg.sender) {
                            mediaStreamingManager.hangUp(msg.sender)
                        }
                    }
                    else -> {

                    }
                }
            }
            MessageType.byeDiscoveryMessageType -> {

            }
            // Every request, from any role, gets this unit's role and license in reply, followed
            // by a full state resend.
            MessageType.requestDiscoveryMessageType -> {
                val data = gson.fromJson(msg.data, DiscoveryData::class.java)
                if (data.role == DeviceRole.parent) {
                    applyLicense(data.license, msg.sender)
                }
                publish(MessageType.responseDiscoveryMessageType, DiscoveryData(DeviceRole.child, billingRepository.getActiveLicense()))
                publishStates()
            }
            else -> {

            }
        }
    }

    private fun setUnitState(s: UnitStateEnum) {
        // An unchanged state is ignored, so lastChangeTime marks only real transitions, and the
        // push notification is sent only on waking.
        if (unitState != s) {
            unitState = s
            lastChangeTime = System.currentTimeMillis()
            val data = UnitStateData(unitState, lastChangeTime)
            publish(MessageType.unitStateStateMessageType, data, pushNotification = s == UnitStateEnum.awake )
            engine.setChildUnitState(data)

        }

    }

    private fun setNightMode(newState: NightModeData) {
        nightMode = newState
        engine.setNightMode(nightMode)
        publish(MessageType.nightModeStateMessageType, nightMode)
    }

    private fun setCameraPosition(newPosition: CameraStatePosition) {
        cameraPosition = newPosition
        // Torch availability is read fresh on every call.
        val cameraData = CameraStateData(mediaStreamingManager.hasTorch(), newPosition)
        publish(MessageType.cameraStateStateMessageType, cameraData)
        engine.setCameraState(cameraData)
    }

    override fun disconnect(clearSession: Boolean) {
        // Recording is released and the callbacks are cleared first. The unknown-role discovery is
        // published before super.disconnect() closes the client, so peers can hang up.
        audioStats.release()
        WebRtcAudioRecord.recorderCallback = null
        org.webrtc.audio.WebRtcAudioRecord.recorderCallback = null
        publish(MessageType.responseDiscoveryMessageType, DiscoveryData(DeviceRole.unknown))

        super.disconnect(clearSession)
    }

    fun updateNightMode(enable: Boolean, value: Int) {
        setNightMode(NightModeData(enable, value))
        // Video stays disabled, with no target sender and no new offer; the night mode value is
        // passed as the requested resolution.
        mediaStreamingManager.updateVideoState(null, isVideoEnabled = false, requestedResolution = nightMode.value, createOffer = false)
    }



    override fun handleCommand(msg: Message) {
        when (msg.mType) {
            MessageType.videoCommandMessageType -> {
                val data = gson.fromJson(msg.data, SwitchData::class.java)


                mediaStreamingManager.setVideoEnabled(msg.sender, data.enable)

                // Turning video off also switches night mode off but keeps its value.
                if (!data.enable) {
                    setNightMode(NightModeData(false, nightMode.value))
                    mediaStreamingManager.updateVideoState(msg.sender, isVideoEnabled = false, requestedResolution = nightMode.value, createOffer = false)
                }
            }
            MessageType.audioCommandMessageType -> {
                val data = gson.fromJson(msg.data, SwitchData::class.java)

                // Enabling audio stops local level sampling first. The check then requires the
                // recorder to be initialized and stopped, and otherwise throws
                // IllegalStateException; subscribeToTopic catches and logs it, and the rest of
                // this branch is skipped.
                if(data.enable)
                    audioStats.stopRecording()

                check(AudioRecord.STATE_INITIALIZED == audioStats.getState() && AudioRecord.RECORDSTATE_STOPPED == audioStats.getRecordingState())

                mediaStreamingManager.setLocalAudioEnabled(msg.sender, data.enable, true)

                // When audio is disabled, sampling restarts with the same callback.
                if (!data.enable)
                    audioStats.startRecording(recorderCallback)
            }

            MessageType.cameraCommandStateMessageType -> {

                toggleCamera()
            }
            MessageType.thresholdCommandMessageType -> {
                val data = gson.fromJson(msg.data, AudioData::class.java)
                setThreshold(data.level)
            }
            MessageType.nightModeCommandMessageType -> {
                val data = gson.fromJson(msg.data, NightModeData::class.java)
                // Enabling night mode first turns video on for the sender.
                if (data.enable) {
                    mediaStreamingManager.setVideoEnabled(msg.sender, true)
                }

                setNightMode(data)
                mediaStreamingManager.updateVideoState(msg.sender, data.enable, requestedResolution = nightMode.value)
            }
            MessageType.nameEditCommandMessageType -> {
                val name = gson.fromJson(msg.data, NameData::class.java)
                engine.setChildName(name.name)
                // The published name is read back from preferences, not taken from the message.
                publish(MessageType.childNameStateMessageType, NameData(preferences.childName))
            }
            else -> {

            }
        }
    }

    override fun notifyBatteryState(it: BatterStateData) {
        super.notifyBatteryState(it)
        // Published after the base handling; a push notification is sent only when the battery is
        // low.
        publish(MessageType.batteryStateMessageType, it, pushNotification = it.isLow)
    }

}
