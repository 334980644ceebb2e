/*
 * Runs WebRTC signaling and media over the messaging service. Incoming signaling arrives in
 * handleRtc, is parsed with gson and is forwarded to a lazily built PeerConnectionManager. That
 * manager calls back through the RtcConnectionListener overrides, which publish offers, answers
 * and ICE candidates and push track and connection state into the store. Several entry points
 * check started and do nothing until start sets it. The ICE topic subscription from the latest
 * successful offer or answer is held in disposables and is disposed by closeAllConnections.
 */
package com.ixrorio.babymonitor.presenter.rtc

import com.ixrorio.babymonitor.App
import com.ixrorio.babymonitor.controlUnits.model.AudioConfirmationData
import com.ixrorio.babymonitor.controlUnits.model.IceData
import com.ixrorio.babymonitor.controlUnits.model.NegotiationOfferData
import com.ixrorio.babymonitor.controlUnits.model.SdpData
import com.ixrorio.babymonitor.datasource.ConnectionStateStore
import com.ixrorio.babymonitor.datasource.ConnectionStateStore.OverallConnectionState
import com.ixrorio.babymonitor.datasource.NightModeStore
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageType
import app.topic.MessageBuilder
import app.rtc.peer.PeerConnectionManager
import app.webrtc.peer.RtcConnectionListener
import streaming.lib.rtc.LocalRtcMediaManager
import messaging.client.MessagingService
import io.reactivex.disposables.CompositeDisposable

import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import timber.log.Timber

class RtcPresenter(engine: ConnectionStateStore,
                   messagingClient: MessagingService,
                   restHelper: RestHelper,
                   msmFactory: MessageBuilder,
                   val localRtcMediaManager: LocalRtcMediaManager): BaseUnitController<ConnectionStateStore>(engine, messagingClient, restHelper, msmFactory), RtcConnectionListener {
  /**
   * The topics are read on every access, so they follow whatever msmDevice returns at that moment.
   */
  override val topics: List<Topic> get() {
    return msmDevice.getSignalingTopics()
  }

  /**
   * The manager is built on first use, and App.controlComponent must be non-null by then or the !!
   * throws NullPointerException. This presenter is passed as the listener, so the overrides below
   * receive its callbacks.
   */
  private val streamingClient : PeerConnectionManager by lazy {
    PeerConnectionManager(this, App.controlComponent!!.getRtcHelper(), localRtcMediaManager)
  }

  private var disposables : CompositeDisposable? = null

  /**
   * Disposing the old set before replacing it ends the previous ICE subscription, so only the
   * latest one is held here.
   */
  private fun resetDisposables() {
    disposables?.dispose()
    disposables = CompositeDisposable()
  }

  /**
   * The disposed set stays in place until the next successful offer or answer replaces it.
   */
  private fun disposeDisposables() {
    disposables?.dispose()
  }

  // Invoked when the remote peer disconnects while the engine is in night mode
  private var restartMicCallback : (() -> Unit)? = null
  /**
   * The base class's no-argument start runs last, after started is set and the callback is stored.
   */
  fun start(restartLocalAudioMic : () -> Unit) {
    // Nothing in this class clears started. Until it is set, hangUp, closeAllConnections' closeAll,
    // the track getters and the mute and audio setters do nothing.
    started = true
    super.subscribeToConnectionState()
    this.restartMicCallback = restartLocalAudioMic
    start()
  }

  fun hangUp(remoteDeviceUUID: String) {
    if (started) {
      streamingClient.removeConnection(remoteDeviceUUID)
    }
  }

  fun closeAllConnections() {
    disposeDisposables()
    if (started) {
      streamingClient.closeAll()
    }
  }

  private var started: Boolean = false

  fun restartCapture() : Boolean {
    return localRtcMediaManager.restartCapture()
  }

  fun isFrontCamera() : Boolean {
    return localRtcMediaManager.isFrontCamera
  }

  fun hasTorch() : Boolean {
    return localRtcMediaManager.hasTorch()
  }

  /**
   * Message types not listed here are ignored.
   */
  override fun handleRtc(message : Message) {
    when (message.mType) {
      MessageType.negotationOfferRTCMessageType -> {
        val params = gson.fromJson(message.data, NegotiationOfferData::class.java)
        streamingClient.receivedNegotiationOffer(params.negotiationOffer, message.sender, params.iceRestart)
      }
      MessageType.sdpRTCMessageType -> {
        val sdpData =
          gson.fromJson(message.data, SdpData::class.java)
        val data = sdpData.data
        // An SDP without a type ends handling at once. PRANSWER and ANSWER become the remote
        // description, OFFER is handled as a new offer, and any other type is dropped.
        when (data.type ?: return) {
          SessionDescription.Type.PRANSWER,
          SessionDescription.Type.ANSWER -> streamingClient.handleRemoteDescription(message.sender, data)
          SessionDescription.Type.OFFER -> streamingClient.handleOffer(message.sender, data)
          else -> {}
        }
      }
      MessageType.iceRTCMessageType -> {
        val iceData = gson.fromJson(message.data, IceData::class.java)
        val candidates = iceData.data
        streamingClient.addIceCandidates(message.sender, candidates)
      }

      MessageType.byeRTCMessageType -> {
        // A bye removes the sender's connection without the started check that hangUp applies.
        streamingClient.removeConnection(message.sender)
      }
    }
  }

  /**
   * Call audio starts before the store sees the track. Only a night-mode store also gets a
   * receiving-audio confirmation published.
   */
  override fun onRemoteAudioAdded(remoteDeviceUUID: String) {
    localRtcMediaManager.startCallAudio()
    engine.emitAudioTrack(true)
    if (engine is NightModeStore) {
      publish(MessageType.receivingAudioMessageType, AudioConfirmationData(true))
    }
  }

  override fun onRemoteVideoRemoved(remoteDeviceUUID: String) {
    engine.emitVideoTrack(false)
  }

  override fun onRemoteVideoAdded(remoteDeviceUUID: String) {
    engine.emitVideoTrack(true)
  }

  override fun onRemoteAudioRemoved(remoteDeviceUUID: String) {
    localRtcMediaManager.stopCallAudio()
    engine.emitAudioTrack(false)
    // In night mode, the stored mic-restart callback runs before the false confirmation is
    // published. In other modes neither happens.
    if (engine is NightModeStore) {
      restartMicCallback?.invoke()
      publish(MessageType.receivingAudioMessageType, AudioConfirmationData(false))
    }
  }

  override fun onIceCandidatesCollected(candidates: Set<IceCandidate>) {
    // All collected candidates go out as one array addressed to senderId.
    publish(MessageType.iceRTCMessageType, IceData(candidates.toTypedArray()), senderId)
  }

  override fun onNegotiationOfferNeeded(
    remoteDeviceUUID: String,
    number: Int,
    iceRestart: Boolean
  ) {
    Timber.d("onCreateNegotiationOfferNeeded() remoteDeviceUUID: $remoteDeviceUUID, number: $number, iceRestart: $iceRestart")
    publish(MessageType.negotationOfferRTCMessageType, NegotiationOfferData(number, iceRestart), remoteDeviceUUID)
  }

  /**
   * The video is restarted only when video is being turned off, the quality change reports a
   * resize, and createOffer is true. For example, (false, resized, default createOffer) calls
   * restartVideo, while enabling video never does here.
   */
  fun updateVideoState(childDeviceUUID: String?, isVideoEnabled: Boolean, requestedResolution: Int, createOffer: Boolean = true) {
    val resized = localRtcMediaManager.applyVideoQuality(isVideoEnabled, requestedResolution)
    if (!isVideoEnabled && resized && createOffer) {
      streamingClient.restartVideo(childDeviceUUID)
    }
  }

  fun switchCamera(switchCallback: (isFrontCamera: Boolean, hasMultipleCameras: Boolean) -> Unit) {
    localRtcMediaManager.switchCamera(switchCallback)
  }
  /**
   * Call back when answer is created
   * @param sessionDescription
   * @param success
   */
  override fun onAnswerCreated(
    remoteDeviceUUID: String,
    sessionDescription: SessionDescription,
    success: Boolean
  ) {
    // The ICE topic is subscribed before the answer is published, so the subscription is active by
    // the time the answer goes out. buildTopic must not return null, or the !! throws.
    if (success) {
      resetDisposables()
      subscribeToTopic(msmDevice.buildTopic(MessageType.iceRTCMessageType, remoteDeviceUUID, true)!!, disposables)
      publish(MessageType.sdpRTCMessageType, SdpData(sessionDescription), remoteDeviceUUID)
    }
  }

  override fun onOfferCreated(
    remoteDeviceUUID: String,
    sessionDescription: SessionDescription,
    success: Boolean
  ) {
    // Unlike onAnswerCreated, the offer is published first and the ICE subscription is replaced
    // afterwards.
    if (success) {
      publish(MessageType.sdpRTCMessageType, SdpData(sessionDescription), remoteDeviceUUID)
      resetDisposables()
      subscribeToTopic(msmDevice.buildTopic(MessageType.iceRTCMessageType, remoteDeviceUUID, true)!!, disposables)
    }
  }

  /**
   * Returns the first audio track of the first remote stream that has one. It returns null when
   * not started, when no device is given, when the device has no connection, or when there are no
   * remote streams.
   */
  fun getRemoteAudioTrack(childDeviceUUID: String?) : AudioTrack? {
    if (!started) {
      return null
    }
    if (childDeviceUUID == null) {
      return null
    }
    val pac = streamingClient.getConnection(childDeviceUUID)
    val streams = pac?.getRemoteStreams()
    if (streams == null) {
      return null
    } else {
      if (streams.size == 0) {
        return null
      }
    }
    val stream = pac?.getRemoteStreams()?.firstOrNull {
      it.audioTracks != null && it.audioTracks.isNotEmpty()
    }
    if (stream != null) {
      return stream.audioTracks[0]
    }
    return null
  }

  /**
   * Uses the same lookup as getRemoteAudioTrack, but for the first video track.
   */
  fun getRemoteVideoTrack(childDeviceUUID: String?) : VideoTrack? {
    if (!started) {
      return null
    }
    if (childDeviceUUID == null) {
      return null
    }
    val pac = streamingClient.getConnection(childDeviceUUID)
    val streams = pac?.getRemoteStreams()
    if (streams == null) {
      return null
    } else {
      if (streams.size == 0) {
        return null
      }
    }
    val stream = pac?.getRemoteStreams()?.firstOrNull {
      it.videoTracks != null && it.videoTracks.isNotEmpty()
    }
    if (stream != null) {
      return stream.videoTracks[0]
    }
    return null
  }

  override fun onIceConnectionChanged(remoteDeviceUUID: String, iceConnectionState: PeerConnection.IceConnectionState) {
    super.onIceConnectionChanged(remoteDeviceUUID, iceConnectionState)
    // A failed ICE connection is started again with an offer before the media state is emitted.
    if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
      // initRtcConnection acts only once started, so a failure reported before start is not
      // retried.
      initRtcConnection(remoteDeviceUUID, true)
    }
    // The store gets true only for FAILED or DISCONNECTED. CHECKING or CONNECTED, for example,
    // emit false.
    engine.emitMediaConnectionState(iceConnectionState == PeerConnection.IceConnectionState.FAILED || iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED)
  }

  fun setVideoEnabled(remoteDeviceUUID: String, enabled: Boolean) {
    if (started) {
      streamingClient.setVideoEnabled(remoteDeviceUUID, enabled)
    }
  }

  fun initRtcConnection(childDeviceUUID: String, createOffer: Boolean) {
    if (started) {
      streamingClient.initRtcConnection(childDeviceUUID, createOffer)
    }
  }

  fun setLocalAudioEnabled(remoteDeviceUUID: String, enabled: Boolean, receiveVideo: Boolean = false) {
    if (started) {
      // Local call audio is switched on or off before the peer connection's audio is toggled.
      if (enabled) {
        localRtcMediaManager.startCallAudio()
      } else {
        localRtcMediaManager.stopCallAudio()
      }
      streamingClient.setAudioEnabled(remoteDeviceUUID, enabled)
    }
  }

  override fun onSetFailure(remoteDeviceUUID: String, message: String) {
    // Only failures whose message contains ERROR_CONTENT set the media-not-supported flag. Nothing
    // in this class clears it again.
    if (message.contains("ERROR_CONTENT")) {
      engine.emitMediaNotSupported(true)
    }
  }

  /**
   * Writes into the caller's state object, and every branch sets the ICE state, signaling state
   * and both track flags, so no earlier values survive. It does not check started, so it builds
   * streamingClient on first use. The track flags stay false until started because the getters
   * check it.
   */
  fun fillConnectionState(childDeviceUUID: String?, currentConnectionState : OverallConnectionState) {
    if (childDeviceUUID != null) {
      currentConnectionState.childDeviceUUID = childDeviceUUID
      val connection = streamingClient.getConnection(childDeviceUUID)
      if (connection != null) {
        val peerConnection = connection.getPeerConnection()
        if (peerConnection != null) {
          currentConnectionState.iceConnectionState = peerConnection.iceConnectionState()
          currentConnectionState.signalingState = peerConnection.signalingState()
          currentConnectionState.hasAudioTrack = getRemoteAudioTrack(childDeviceUUID) != null
          currentConnectionState.hasVideoTrack = getRemoteVideoTrack(childDeviceUUID) != null

        } else {
          currentConnectionState.iceConnectionState = null
          currentConnectionState.signalingState = null
          currentConnectionState.hasAudioTrack = false
          currentConnectionState.hasVideoTrack = false
        }
      } else {
        currentConnectionState.iceConnectionState = null
        currentConnectionState.signalingState = null

        currentConnectionState.hasAudioTrack = false
        currentConnectionState.hasVideoTrack = false

      }
    } else {
      currentConnectionState.childDeviceUUID = null
      currentConnectionState.iceConnectionState = null
      currentConnectionState.signalingState = null

      currentConnectionState.hasAudioTrack = false
      currentConnectionState.hasVideoTrack = false
    }
  }
}
