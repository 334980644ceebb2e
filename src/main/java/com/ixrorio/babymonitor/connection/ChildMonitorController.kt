/*
 * Runs the parent side of a monitoring session: it reacts to discovery and state messages from one
 * child unit and publishes commands back to it. A discovery response from a child stores its
 * sender id, subscribes to state topics, opens an RTC connection and marks the child connected in
 * the store. A later unknown-role response or bye from that same sender tears this down through
 * resetState. State messages reach the store only while their sender matches childSenderId. start
 * opens a session log entry; disconnect announces the unknown role, resets, ends that session and
 * unsubscribes pairing.
 */
package com.ixrorio.babymonitor.connection

import com.ixrorio.babymonitor.controlUnits.model.AudioConfirmationData
import com.ixrorio.babymonitor.controlUnits.model.AudioData
import com.ixrorio.babymonitor.controlUnits.model.BatterStateData
import com.ixrorio.babymonitor.controlUnits.model.CameraStateData
import com.ixrorio.babymonitor.controlUnits.model.DeviceRole
import com.ixrorio.babymonitor.controlUnits.model.DiscoveryData
import com.ixrorio.babymonitor.controlUnits.model.NameData
import com.ixrorio.babymonitor.controlUnits.model.NightModeData
import com.ixrorio.babymonitor.controlUnits.model.SwitchData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateData
import com.ixrorio.babymonitor.controlUnits.model.UnitStateEnum
import com.ixrorio.babymonitor.billing.BillingRepository
import com.ixrorio.babymonitor.billing.PairingRepository
import com.ixrorio.babymonitor.billing.SessionLogRepository
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.datasource.ChildUnitStore
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.presenter.StreamingPresenter
import com.ixrorio.babymonitor.presenter.rtc.RtcPresenter
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageType
import messaging.client.MessagingService
import io.reactivex.disposables.CompositeDisposable
import app.topic.MessageBuilder
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Seconds
import org.webrtc.AudioTrack
import org.webrtc.VideoTrack
import java.util.UUID
import timber.log.Timber

class ChildMonitorController(
    engine: ChildUnitStore, messagingClient: MessagingService, restHelper: RestHelper,
    msmFactory: MessageBuilder, mediaStreamingManager: RtcPresenter, billingRepository: BillingRepository,
    private val pairingRepository: PairingRepository,
    private val sessionLogRepository: SessionLogRepository,
    private val childEngine: NightModeStore
) : StreamingPresenter<ChildUnitStore>(
    engine, messagingClient, restHelper, msmFactory, mediaStreamingManager, billingRepository
) {

    /**
     * Sender id of the child unit in this session, or null when none; it gates handleState and is
     * the key for every remote media lookup.
     */
    private var childSenderId: String? = null
    /**
     * Holds the state-topic subscriptions; a new container is made on each child discovery.
     */
    private var subscriptions2: CompositeDisposable? = null
    /**
     * Random id made in start, passed to endSession in disconnect and then cleared.
     */
    private var sessionId: String? = null

    /**
     * Returns to the no-child state: stats off, sender cleared, store set to no date time,
     * disconnected and asleep at timestamp 0, and state subscriptions disposed.
     */
    private fun resetState() {
        sessionLogRepository.statsEnabled = false
        childSenderId = null
        engine.apply {
            setUnitDateTime(null)
            setChildUnitConnectionState(false)
            updateUnitState(UnitStateData(UnitStateEnum.asleep, 0L), false)
        }
        disposeSubscriptions()
    }

    private fun renewSubscriptions() {
        // Disposing first keeps a repeated child discovery from leaving two live subscription sets
        // on the same topics.
        subscriptions2?.dispose()
        subscriptions2 = CompositeDisposable()
    }

    private fun disposeSubscriptions() {
        // Leaves the disposed container in the field; the next renewSubscriptions replaces it.
        subscriptions2?.dispose()
    }

    /**
     * Does nothing while no child is known; otherwise toggles local audio on the connection to
     * that child.
     */
    fun setListening(value: Boolean) {
        childSenderId?.let {
            mediaStreamingManager.setLocalAudioEnabled(it, value)
        }
    }

    fun sendAudioCommand(value: Boolean) {
        publish(MessageType.audioCommandMessageType, SwitchData(value))
    }

    fun sendVideoCommand(value: Boolean) {
        publish(MessageType.videoCommandMessageType, SwitchData(value))
    }

    /**
     * Only discovery topics are subscribed here; state topics are added per child in
     * handleDiscovery.
     */
    override val topics: List<Topic>
        get() = msmDevice.getDiscoveryTopics()

    override fun handleDiscovery(message: Message) {
        Timber.d("processDiscoveryMessage() $message")

        when (message.mType) {
            MessageType.responseDiscoveryMessageType -> {
                val data = gson.fromJson(message.data, DiscoveryData::class.java)
                when (data.role) {
                    DeviceRole.child -> {
                        // This must be assigned first, because the initRtcConnection call and the
                        // remoteVideoTrack/remoteAudioTrack getters below look up media by
                        // childSenderId.
                        childSenderId = message.sender

                        renewSubscriptions()
                        subscribeToTopics(msmDevice.getStateTopics(), subscriptions2)

                        // The store is marked connected before the RTC connection is opened, and
                        // the track flags are read right after it.
                        engine.apply {
                            setChildUnitConnectionState(true)
                            mediaStreamingManager.initRtcConnection(childSenderId!!, false)
                            emitVideoTrack(remoteVideoTrack != null)
                            emitAudioTrack(remoteAudioTrack != null)
                            applyLicense(data.license, message.sender)
                            // The license counts as valid for any purchase state other than
                            // NotBought.
                            setValidAmyCareLicense(billingRepository.purchaseState != BillingRepository.PurchaseState.NotBought)
                        }
                        sessionLogRepository.statsEnabled = true
                    }
                    DeviceRole.unknown -> {
                        // Only the current child's unknown-role announcement causes teardown.
                        // Unlike a bye, it also releases local media and hangs up that peer.
                        if (childSenderId == message.sender) {
                            resetState()
                            mediaStreamingManager.localRtcMediaManager.release(true)
                            mediaStreamingManager.hangUp(message.sender)
                        }
                    }
                    else -> {
                    }
                }
            }
            // Every request gets a parent-role answer with the active license, but only a child's
            // request updates the license state.
            MessageType.requestDiscoveryMessageType -> {
                val data = gson.fromJson(message.data, DiscoveryData::class.java)
                if (data.role == DeviceRole.child) {
                    applyLicense(data.license, message.sender)
                    engine.setValidAmyCareLicense(billingRepository.purchaseState != BillingRepository.PurchaseState.NotBought)
                }
                publish(MessageType.responseDiscoveryMessageType, DiscoveryData(DeviceRole.parent, billingRepository.getActiveLicense()))
            }
            MessageType.byeDiscoveryMessageType -> {
                if (message.sender == childSenderId) {
                    resetState()
                }
            }
        }
    }

    fun renameChild(childNewName: String) {
        childEngine.setChildName(childNewName)
        publish(MessageType.nameEditCommandMessageType, NameData(childNewName))
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        // Announcing as parent prompts a child already listening to answer with a discovery
        // response, which runs the child branch above.
        publish(MessageType.requestDiscoveryMessageType, DiscoveryData(DeviceRole.parent, billingRepository.getActiveLicense()))
    }

    override fun onConnectionStateChanged(connType: MessagingConnectionState) {
        super.onConnectionStateChanged(connType)
        when (connType) {
            // Session tracking follows the messaging connection: on after connect or reconnect,
            // off after disconnect.
            MessagingConnectionState.connected, MessagingConnectionState.reconnected -> {
                sessionLogRepository.tracking = true
            }
            MessagingConnectionState.disconnected -> {
                sessionLogRepository.tracking = false
            }
            else -> {}
        }
    }

    override fun onReconnected() {
        super.onReconnected()
        // Repeats the discovery request after a reconnect so the child can be found again.
        publish(MessageType.requestDiscoveryMessageType, DiscoveryData(DeviceRole.parent, billingRepository.getActiveLicense()))
    }

    override fun handleState(message: Message) {
        Timber.d("processStateMessage() $message")

        // Drops state from any other sender, and all state while childSenderId is null.
        if (childSenderId != message.sender) return

        when (message.mType) {
            MessageType.thresholdStateMessageType -> {
                engine.setThreshold(gson.fromJson(message.data, AudioData::class.java).level)
            }
            MessageType.audioStateMessageType -> {
                engine.emitAudioLevel(gson.fromJson(message.data, AudioData::class.java).level)
            }
            MessageType.unitStateStateMessageType -> {
                handleUnitState(gson.fromJson(message.data, UnitStateData::class.java))
            }
            MessageType.cameraStateStateMessageType -> {
                engine.setCameraState(gson.fromJson(message.data, CameraStateData::class.java))
            }
            MessageType.childNameStateMessageType -> {
                val name = gson.fromJson(message.data, NameData::class.java).name
                engine.setChildName(name)
            }
            MessageType.batteryStateMessageType -> {
                engine.setChildUnitBatteryState(gson.fromJson(message.data, BatterStateData::class.java))
            }
            MessageType.receivingAudioMessageType -> {
                engine.setChildUnitReceivingMicrophone(gson.fromJson(message.data, AudioConfirmationData::class.java).isReceiving)
            }
            MessageType.nightModeStateMessageType -> {
                engine.setChildNightModeState(gson.fromJson(message.data, NightModeData::class.java))
            }
        }
    }

    override fun start() {
        super.start()

        // Each start gets a fresh UUID, so every start/disconnect pair logs its own session.
        sessionId = UUID.randomUUID().toString()
        sessionId?.let {
            sessionLogRepository.startSession(it)
            billingRepository.updatePromptState()
        }
        pairingRepository.ensureSubscribed()
    }

    override fun disconnect(clearSession: Boolean) {
        // A discovery response with the unknown role is the same signal this class treats as a
        // child leaving. It goes out before super.disconnect is called.
        publish(MessageType.responseDiscoveryMessageType, DiscoveryData(DeviceRole.unknown))
        resetState()
        super.disconnect(clearSession)
        sessionId?.also {
            sessionLogRepository.endSession(it)
        }
        billingRepository.updatePromptState()
        sessionId = null

        // unsubscribe may return null; otherwise the result is subscribed only to run it, and its
        // outcome is not handled.
        pairingRepository.unsubscribe()?.subscribe()
    }

    /**
     * Fills the store's connection state with the RTC details for the current child, the child id,
     * the messaging group (unitName) and the RTC group, then writes it back.
     */
    fun configureLocalView() {
        val connState = engine.getCurrentConnectionState()
        mediaStreamingManager.fillConnectionState(childSenderId, connState)
        connState.childDeviceUUID = childSenderId
        connState.mqttGroupId = unitName
        connState.webrtcGroupId = mediaStreamingManager.unitName
        engine.setCurrentConnectionState(connState)
    }

    fun sendNightMode(isAutomatic: Boolean, threshold: Int) {
        publish(MessageType.nightModeCommandMessageType, NightModeData(isAutomatic, threshold))
    }

    fun sendThreshold(value: Int) {
        publish(MessageType.thresholdCommandMessageType, AudioData(value))
    }

    /**
     * Both remote track getters return whatever the RTC manager has for childSenderId, including
     * when that id is null.
     */
    val remoteVideoTrack: VideoTrack?
        get() = mediaStreamingManager.getRemoteVideoTrack(childSenderId)

    val remoteAudioTrack: AudioTrack?
        get() = mediaStreamingManager.getRemoteAudioTrack(childSenderId)

    /**
     * Stores the reported start time as UTC. For awake: if the unit date time was recorded less
     * than 20 s ago, the awareness flag is kept; otherwise, or with no recorded time, it is passed
     * as false. For any other state, the current time is recorded only when the previous state was
     * awake.
     */
    private fun handleUnitState(data: UnitStateData) {
        engine.apply {
            setChildUnitStateStartTime(DateTime(data.at, DateTimeZone.UTC))

            if (data.unitState == UnitStateEnum.awake) {
                getUnitDateTime()?.let {
                    val diff = Seconds.secondsBetween(it, DateTime.now(DateTimeZone.UTC))
                    // Example: the child left awake at 12:00:00 and reports awake at 12:00:15;
                    // diff 15 < 20 keeps awareness. At 12:00:25, diff 25 falls through to false.
                    if (diff.seconds < 20) {
                        updateUnitState(data, getAwareOfAwakeState() == true)
                        return
                    }
                }
                updateUnitState(data, false)
            } else {
                // Only an awake-to-other transition stores a time; any other transition clears it,
                // so a later awake gets false.
                setUnitDateTime(if (getChildUnitState()?.unitState == UnitStateEnum.awake)
                    DateTime.now(DateTimeZone.UTC) else null)
                updateUnitState(data, getAwareOfAwakeState() == true)
            }
        }
    }

}
