/*
 * Builds peer connections from a shared factory and ICE server list and drives SDP offer and
 * answer creation for each remote device. createOffer and createAnswer hand the work to WebRTC
 * along with observer objects. When the SDP is created, the observer applies it as the local
 * description and reports it to an RtcConnectionListener with isLocal set to true. PeerObserver
 * relays connection events to a PeerEventListener, adding the remote device id where the event
 * carries one. Remote descriptions are applied through RemoteDescriptionObserver, which only logs
 * the outcome.
 */
package app.webrtc.peer

import java.util.UUID
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import timber.log.Timber

class RtcHelper(
    private val peerConnectionFactory: PeerConnectionFactory,
    private val iceServers: List<PeerConnection.IceServer>) {

    /**
     * Each call creates a new connection with the same ICE servers; remoteClientId is used only
     * for logging, and the factory may return null.
     */
    fun createPeerConnection(remoteClientId: String, observer: PeerConnection.Observer): PeerConnection? {
        Timber.d("createPeerConnection ($remoteClientId)")
        return peerConnectionFactory.createPeerConnection(
            iceServers,
            observer
        )
    }

    /**
     * A random UUID serves as the stream label, so each call yields a distinct id.
     */
    fun createLocalMediaStream(): MediaStream {
        return peerConnectionFactory.createLocalMediaStream(
            UUID.randomUUID().toString()
        )
    }

    fun createOffer(
        remoteDeviceUUID: String,
        rtcConnectionListener: RtcConnectionListener,
        peerConnection: PeerConnection,
        restartIceOnly: Boolean
    ) {
        // Both receive directions are optional constraints; IceRestart is added as mandatory only
        // when restartIceOnly is true, so that offer asks for new ICE credentials.
        val sdpMediaConstraints = MediaConstraints().apply {
            optional.add(OFFER_TO_RECEIVE_AUDIO)
            optional.add(OFFER_TO_RECEIVE_VIDEO)
            if (restartIceOnly) {
                mandatory.add(ICE_RESTART)
            }
        }

        peerConnection.createOffer(
            OfferObserver(remoteDeviceUUID, peerConnection, rtcConnectionListener),
            sdpMediaConstraints
        )
    }

    fun createAnswer(
        remoteDeviceUUID: String,
        rtcConnectionListener: RtcConnectionListener,
        peerConnection: PeerConnection,
        remoteSessionDescription: SessionDescription
    ) {
        // The remote offer is applied before the answer is requested, because an answer is created
        // against the current remote description.
        setRemoteSessionDescription(
            peerConnection,
            remoteSessionDescription
        )

        val sdpMediaConstraints = MediaConstraints().apply {
            optional.add(OFFER_TO_RECEIVE_AUDIO)
            optional.add(OFFER_TO_RECEIVE_VIDEO)
        }

        peerConnection.createAnswer(
            AnswerObserver(remoteDeviceUUID, peerConnection, rtcConnectionListener),
            sdpMediaConstraints
        )
    }

    /**
     * Pass the returned observer to createPeerConnection for the same device, so that its events
     * carry the right id.
     */
    fun createObserver(
        remoteDeviceUUID: String,
        peerConnection: PeerEventListener
    ): PeerConnection.Observer {
        Timber.d("call")
        return PeerObserver(peerConnection, remoteDeviceUUID)
    }

    fun setRemoteSessionDescription(
        peerConnection: PeerConnection,
        sessionDescription: SessionDescription
    ) {
        // Success and failure are only logged; nothing reaches the RtcConnectionListener.
        peerConnection.setRemoteDescription(
            RemoteDescriptionObserver(),
            sessionDescription
        )
    }

    /**
     * Use one instance per remote device, since the device id is fixed at construction.
     */
    class PeerObserver(
        private val peerEventListener: PeerEventListener,
        private val remoteDeviceUUID: String
    ) : PeerConnection.Observer {

        override fun onAddStream(mediaStream: MediaStream) {
            peerEventListener.onStreamAdded(
                remoteDeviceUUID,
                mediaStream
            )
        }

        override fun onIceCandidate(iceCandidate: IceCandidate) {
            peerEventListener.onIceCandidate(iceCandidate)
        }

        override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate>) {
            peerEventListener.onIceCandidatesRemoved(iceCandidates)
        }

        override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
            peerEventListener.onIceConnectionChanged(remoteDeviceUUID, iceConnectionState)
        }

        override fun onRemoveStream(mediaStream: MediaStream) {
            peerEventListener.onStreamRemoved(
                remoteDeviceUUID,
                mediaStream
            )
        }

        override fun onRenegotiationNeeded() {
            peerEventListener.onRenegotiationNeeded(remoteDeviceUUID)
        }

        override fun onSignalingChange(signalingState: PeerConnection.SignalingState) = peerEventListener.onSignalingChanged(
            remoteDeviceUUID,
            signalingState
        )

        /**
         * Track, data channel, receiving and gathering events are ignored; streams reach the
         * listener only through onAddStream and onRemoveStream.
         */
        override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<MediaStream>) {

        }

        override fun onDataChannel(dataChannel: DataChannel) {

        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {

        }

        override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {

        }

    }

    /**
     * Passes itself to setLocalDescription, so onSetSuccess and onSetFailure here report the
     * outcome of applying the local answer.
     */
    class AnswerObserver(
        private val remoteDeviceUUID: String,
        private val peerConnection: PeerConnection,
        private val rtcConnectionListener: RtcConnectionListener
    ) : SdpObserver {

        /**
         * Creation failures are only logged; the listener gets no call.
         */
        override fun onCreateFailure(message: String) {
            Timber.e("$remoteDeviceUUID\tonCreateFailure\t$message")
        }

        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            Timber.d(
                "$remoteDeviceUUID\tonCreateSuccess\t${sessionDescription.type} ${sessionDescription.description}"
            )
            peerConnection.setLocalDescription(
                this,
                sessionDescription
            )
            // Runs right after setLocalDescription is issued, without waiting for onSetSuccess, so
            // the listener may send the answer before it has been applied locally.
            rtcConnectionListener.onAnswerCreated(
                remoteDeviceUUID,
                sessionDescription,
                true
            )
        }

        override fun onSetFailure(message: String) {
            Timber.e("$remoteDeviceUUID\tonSetFailure\t$message")
            rtcConnectionListener.onSetFailure(
                remoteDeviceUUID,
                message
            )
        }

        override fun onSetSuccess() {
            Timber.d("$remoteDeviceUUID\tonSetSuccess")
        }

    }

    /**
     * Works like AnswerObserver but reports through onOfferCreated.
     */
    class OfferObserver(
        private val remoteDeviceUUID: String,
        private val peerConnection: PeerConnection,
        private val rtcConnectionListener: RtcConnectionListener
    ) : SdpObserver {

        override fun onCreateFailure(message: String) {
            Timber.e("$remoteDeviceUUID\tonCreateFailure\t$message")
        }

        override fun onCreateSuccess(sessionDescription: SessionDescription) {
            Timber.d(
                "$remoteDeviceUUID\tonCreateSuccess\t${sessionDescription.type} ${sessionDescription.description}"
            )
            peerConnection.setLocalDescription(
                this,
                sessionDescription
            )
            rtcConnectionListener.onOfferCreated(
                remoteDeviceUUID,
                sessionDescription,
                true
            )
        }

        /**
         * A failure to set the local offer is both logged and forwarded, so the listener can react
         * to it.
         */
        override fun onSetFailure(message: String) {
            Timber.e("$remoteDeviceUUID\tonSetFailure\t$message")
            rtcConnectionListener.onSetFailure(
                remoteDeviceUUID,
                message
            )
        }

        override fun onSetSuccess() {
            Timber.d("$remoteDeviceUUID\tonSetSuccess")
        }

    }

    class RemoteDescriptionObserver : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription?) {}

        override fun onCreateFailure(s: String?) {}

        override fun onSetSuccess() = Timber.d("setRemoteSDP() onSetSuccess()")

        override fun onSetFailure(s: String?) {
            Timber.d("setRemoteSDP() onSetFailure() $s")
        }
    }

    companion object {
        /**
         * These are the string constraint names WebRTC reads when it creates offers and answers;
         * each boolean is passed as the text "true".
         */
        private val ICE_RESTART = MediaConstraints.KeyValuePair("IceRestart", true.toString())
        private val OFFER_TO_RECEIVE_AUDIO =
            MediaConstraints.KeyValuePair("OfferToReceiveAudio", true.toString())
        private val OFFER_TO_RECEIVE_VIDEO =
            MediaConstraints.KeyValuePair("OfferToReceiveVideo", true.toString())
    }

}
