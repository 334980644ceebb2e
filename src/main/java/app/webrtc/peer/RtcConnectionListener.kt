/*
 * Callbacks for the signaling side of a call: created offers and answers, collected ICE
 * candidates, remote audio and video changes, renegotiation requests and failures to set a
 * description.
 */
package app.webrtc.peer

import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

interface RtcConnectionListener {

    fun onAnswerCreated(remoteDeviceId: String, sdp: SessionDescription, isLocal: Boolean)

    fun onIceCandidatesCollected(iceCandidates: Set<IceCandidate>)

    fun onOfferCreated(remoteDeviceId: String, sdp: SessionDescription, isLocal: Boolean)

    fun onRemoteVideoAdded(remoteDeviceId: String)

    fun onRemoteAudioAdded(remoteDeviceId: String)

    fun onRemoteVideoRemoved(remoteDeviceId: String)

    fun onRemoteAudioRemoved(remoteDeviceId: String)

    /**
     * Has an empty default body, so implementers may skip ICE state changes.
     */
    fun onIceConnectionChanged(remoteDeviceId: String, iceConnectionState: PeerConnection.IceConnectionState) {}

    fun onNegotiationOfferNeeded(remoteDeviceId: String, offerNumber: Int, iceRestart: Boolean)

    fun onSetFailure(remoteDeviceId: String, message: String)

}
