/*
 * Receives peer connection events, most tagged with the remote device id; ICE candidate additions
 * and removals carry no id, so the receiver must know the peer from context.
 */
package app.webrtc.peer

import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

interface PeerEventListener {
    fun onStreamAdded(remoteDeviceId: String, stream: MediaStream)

    fun onStreamRemoved(remoteDeviceId: String, stream: MediaStream)

    fun onIceCandidate(candidate: IceCandidate)

    fun onIceCandidatesRemoved(candidates: Array<IceCandidate>)

    fun onIceConnectionChanged(remoteDeviceId: String, state: PeerConnection.IceConnectionState)

    fun onRenegotiationNeeded(remoteDeviceId: String)

    fun onSignalingChanged(remoteDeviceId: String, state: PeerConnection.SignalingState)
}
