/*
 * Wraps one WebRTC PeerConnection to a remote device, building it lazily with one local audio
 * stream and one local video stream. Toggling a track replaces its stream on the connection, which
 * can make WebRTC report that renegotiation is needed. The observer built here then either calls
 * the owner's initRtcConnection at once when signaling is STABLE, or remembers the need and starts
 * a main-looper timer that restarts negotiation later. The negotiationBlocked flag holds
 * renegotiation back while an offer or answer is being set up and during stream removal. Remote
 * streams are tracked so the listener hears of audio or video removal only once no remaining
 * remote stream carries that kind of track.
 */
package app.rtc.peer

import android.os.Handler
import android.os.Looper
import streaming.lib.rtc.LocalRtcMediaManager
import app.webrtc.peer.PeerEventListener
import app.webrtc.peer.RtcConnectionListener
import app.webrtc.peer.RtcHelper
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import timber.log.Timber

class RemotePeerConnection(
    private val remoteDeviceUUID: String,
    private val resetOfferNumber: (String) -> Unit,
    private val initRtcConnection: (String, Boolean) -> Unit,
    private val rtcHelper: RtcHelper,
    private val localRtcMediaManager: LocalRtcMediaManager,
    private val iceCandidates: MutableSet<IceCandidate>,
    private val rtcConnectionListener: RtcConnectionListener
) {
    /**
     * Set when video is requested before the PeerConnection exists; consumed once when the local
     * streams are built.
     */
    private var pendingVideo = false
    private var pendingAudio = false

    private var peerConnection: PeerConnection? = null
    private var videoStream: MediaStream? = null
    private var audioStream: MediaStream? = null
    /**
     * Set when renegotiation was needed outside STABLE signaling; onSignalingChanged retries on
     * the next STABLE state.
     */
    private var renegotiationNeeded = false

    /**
     * startTimer posts only while this is false, so a running timer is never posted twice.
     */
    private var timerRunning = false

    /**
     * Sticky until stopTimer: one forced request makes the timer's restart force an offer even if
     * later calls pass false.
     */
    private var forceOffer = false
    private var closed = false

    private val remoteStreams = mutableSetOf<MediaStream>()

    /**
     * Starts true, so renegotiation events raised while the connection is first set up are
     * ignored; createOffer, createAnswer and setRemoteSdp on an existing connection clear it.
     */
    private var negotiationBlocked = true
    /**
     * Milliseconds before the timer fires; stopTimer restores 5000.
     */
    private var renegotiationDelay = 5000L

    /**
     * Bound to the main looper, so the timer body runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Clears the owner's offer number first because initRtcConnection returns early while one is
     * stored, then starts a new round with the remembered forceOffer.
     */
    private val renegotiationTimer = Runnable {
        Timber.d("renegotiationOfferTimer() run")
        if (!closed) {
            resetOfferNumber(remoteDeviceUUID)
            timerRunning = false
            initRtcConnection(remoteDeviceUUID, forceOffer)
        }
    }

    /**
     * Called after an answer is created and on close; cancels any pending run and resets
     * forceOffer and the delay.
     */
    private fun stopTimer() {
        Timber.d("renegotiationOfferTimer() stopTimer")
        timerRunning = false
        forceOffer = false
        renegotiationDelay = 5000
        handler.removeCallbacks(renegotiationTimer)
    }

    /**
     * On an existing connection this only sets negotiationBlocked from the argument. On the first
     * call, tracks pending at that moment are added, and both streams are added even when empty,
     * so later toggles only add or remove a track and replace the stream.
     */
    private fun getOrCreatePeerConnection(hasExistingOffer: Boolean): PeerConnection? {
        if (peerConnection != null) {
            negotiationBlocked = hasExistingOffer
            return peerConnection
        }

        // rtcHelper wraps the observer from createConnectionObserver, so WebRTC callbacks reach
        // this object's state.
        peerConnection = rtcHelper.createPeerConnection(
            remoteDeviceUUID,
            rtcHelper.createObserver(remoteDeviceUUID, createConnectionObserver())
        )

        val audioMediaStream: MediaStream = rtcHelper.createLocalMediaStream()
        val videoMediaStream: MediaStream = rtcHelper.createLocalMediaStream()

        if (pendingVideo) {
            videoMediaStream.addTrack(localRtcMediaManager.localVideoTrack())
            pendingVideo = false
        }

        if (pendingAudio) {
            audioMediaStream.addTrack(localRtcMediaManager.localAudioTrack())
            pendingAudio = false
        }

        peerConnection?.addStream(audioMediaStream)
        peerConnection?.addStream(videoMediaStream)

        videoStream = videoMediaStream
        audioStream = audioMediaStream

        return peerConnection
    }

    private fun createConnectionObserver(): PeerEventListener {
        return object : PeerEventListener {
            override fun onIceCandidate(candidate: IceCandidate) {
                // A candidate counts as a duplicate when sdp, m-line index, mid and server URL all
                // match one already held; duplicates are skipped, but the full set is still
                // reported.
                val sameCandidate = iceCandidates.firstOrNull {
                    (it.sdp == candidate.sdp && it.sdpMLineIndex == candidate.sdpMLineIndex &&
                            it.sdpMid == candidate.sdpMid && it.serverUrl == candidate.serverUrl)
                }
                if (sameCandidate == null) {
                    iceCandidates.add(candidate)
                }
                rtcConnectionListener.onIceCandidatesCollected(iceCandidates)
            }

            override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
                // Removal goes through the set's own equality, then the remaining set is reported.
                candidates.forEach {
                    iceCandidates.remove(it)
                }
                rtcConnectionListener.onIceCandidatesCollected(iceCandidates)
            }


            override fun onSignalingChanged(
                remoteDeviceUUId: String,
                state: PeerConnection.SignalingState
            ) {
                Timber.i("onSignalingChanged() state: $state")

                // The flag is cleared before retrying, since renegotiateWhenPossible with a STABLE
                // state calls initRtcConnection directly.
                if(state == PeerConnection.SignalingState.STABLE) {
                    if(peerConnection != null && renegotiationNeeded) {
                        renegotiationNeeded = false
                        renegotiateWhenPossible(state)
                    }
                }
            }

            override fun onIceConnectionChanged(
                remoteDeviceUUID: String,
                iceConnectionState: PeerConnection.IceConnectionState
            ) {
                Timber.i("onIceConnectionChanged() state: $iceConnectionState")
                rtcConnectionListener.onIceConnectionChanged(remoteDeviceUUID, iceConnectionState)
            }

            override fun onRenegotiationNeeded(remoteDeviceUUId: String) {
                Timber.d("onRenegotiationNeeded() $remoteDeviceUUId")
                renegotiateWhenPossible(peerConnection?.signalingState())
            }

            override fun onStreamAdded(remoteDeviceUUId: String, stream: MediaStream) {
                Timber.d("onMediaStreamAdded()")
                // Ignored while no PeerConnection has been built.
                if (peerConnection == null) {
                    return
                }

                remoteStreams.add(stream)

                if (stream.videoTracks.isNotEmpty()) {
                    Timber.d("onMediaStreamAdded(video)")
                    rtcConnectionListener.onRemoteVideoAdded(remoteDeviceUUId)
                }

                if (stream.audioTracks.isNotEmpty()) {
                    Timber.d("onMediaStreamAdded(audio)")
                    rtcConnectionListener.onRemoteAudioAdded(remoteDeviceUUId)
                }
            }

            override fun onStreamRemoved(remoteDeviceUUId: String, stream: MediaStream) {
                Timber.d("onMediaStreamRemoved()")

                if (peerConnection == null) {
                    return
                }

                remoteStreams.remove(stream)

                // Example: removing the only video stream while an audio-only stream remains
                // reports video removed but not audio.
                if (peerConnection != null && remoteStreams.isNotEmpty()) {
                    var audioTrackExists = false
                    var videoTrackExists = false
                    for (anyStream in remoteStreams) {
                        if (anyStream.videoTracks.isNotEmpty()) {
                            videoTrackExists = true
                        }
                        if (anyStream.audioTracks.isNotEmpty()) {
                            audioTrackExists = true
                        }
                    }

                    // if are not receiving anyone's audio
                    if (!audioTrackExists) {
                        rtcConnectionListener.onRemoteAudioRemoved(remoteDeviceUUId)
                    }

                    // if are not receiving anyone's video
                    if (!videoTrackExists) {
                        rtcConnectionListener.onRemoteVideoRemoved(remoteDeviceUUId)
                    }
                } else {
                    // no remote streams are left
                    rtcConnectionListener.onRemoteVideoRemoved(remoteDeviceUUId)
                    rtcConnectionListener.onRemoteAudioRemoved(remoteDeviceUUId)
                }
            }
        }
    }

    /**
     * Does nothing while negotiationBlocked is set. In STABLE signaling it starts an unforced
     * round at once; otherwise it defers to both the next STABLE state and the timer.
     */
    private fun renegotiateWhenPossible(signalingState: PeerConnection.SignalingState?) {
        Timber.d("renegotiateWhenPossible() $remoteDeviceUUID $signalingState")
        if (negotiationBlocked) {
            Timber.d("renegotiateWhenPossible() blocked $remoteDeviceUUID $signalingState")
            return
        }
        Timber.d("renegotiateWhenPossible() unblocked $remoteDeviceUUID $signalingState")
        if (signalingState != null && signalingState == PeerConnection.SignalingState.STABLE) {
            initRtcConnection(remoteDeviceUUID, false)
        } else {
            // remembered so the next STABLE signaling state renegotiates
            renegotiationNeeded = true
            startTimer(false)
        }
    }

    fun setPendingAudio(pending: Boolean) {
        pendingAudio = pending
    }

    fun setPendingVideo(pending: Boolean) {
        pendingVideo = pending
    }

    /**
     * Returns early once closed. A true createOffer is remembered for the timer and false never
     * clears it; since the timer is posted only when none is running, repeated calls keep the
     * first deadline.
     */
    fun startTimer(createOffer: Boolean) {
        Timber.d("renegotiationOfferTimer() startTimer called")
        if (closed) {
            return
        }

        if (createOffer) {
            forceOffer = createOffer
        }

        if (!timerRunning) {
            Timber.d("renegotiationOfferTimer() startTimer starting")
            timerRunning = true
            handler.postDelayed(renegotiationTimer, renegotiationDelay)
            renegotiationDelay *= 1
        }
    }

    fun createOffer(forceOffer: Boolean) {
        Timber.d("offer() restart: $forceOffer")

        // Passing true blocks renegotiation while the offer is set up; it is cleared once
        // rtcHelper has been asked for the offer. The timer keeps running here, unlike in
        // createAnswer.
        val peerConnection = getOrCreatePeerConnection(true)
        if (peerConnection != null) {
            rtcHelper.createOffer(remoteDeviceUUID, rtcConnectionListener, peerConnection, forceOffer)
        }
        negotiationBlocked = false
    }

    fun getRemoteStreams() = remoteStreams

    /**
     * The same local video track is removed and then re-added, with the stream replaced after each
     * step so the connection sees both changes.
     */
    fun restartVideo() {
        if (peerConnection == null) {
            return
        }

        videoStream?.removeTrack(localRtcMediaManager.localVideoTrack())
        replaceStream(videoStream)
        videoStream?.addTrack(localRtcMediaManager.localVideoTrack())
        replaceStream(videoStream)
    }

    fun createAnswer(sessionDescription: SessionDescription) {
        Timber.d("answer()")

        // As in createOffer, renegotiation stays blocked until the answer has been requested.
        val peerConnection = getOrCreatePeerConnection(true)
        if (peerConnection != null) {
            rtcHelper.createAnswer(remoteDeviceUUID, rtcConnectionListener, peerConnection, sessionDescription)
        }

        negotiationBlocked = false
        // Answering completes this side's part of the round, so the pending restart timer is
        // cancelled.
        stopTimer()
    }

    fun setRemoteSdp(sessionDescription: SessionDescription) {
        // Passing false unblocks negotiation on an existing connection, while a newly built one
        // stays blocked.
        val peerConnection = getOrCreatePeerConnection(false)
        if (peerConnection != null) {
            rtcHelper.setRemoteSessionDescription(peerConnection, sessionDescription)
        }
    }

    fun setVideoEnabled(enable: Boolean) {
        // Before the PeerConnection exists, only the pending flag is set; the track is added when
        // the streams are built.
        if (peerConnection == null) {
            pendingVideo = true
            return
        }

        if (enable) {
            videoStream?.addTrack(localRtcMediaManager.localVideoTrack())
        } else {
            videoStream?.removeTrack(localRtcMediaManager.localVideoTrack())
        }

        replaceStream(videoStream)
    }

    fun setAudioEnabled(enable: Boolean) {
        // Before the PeerConnection exists, only the pending flag is set; the track is added when
        // the streams are built.
        if (peerConnection == null) {
            pendingAudio = true
            return
        }

        if (enable) {
            audioStream?.addTrack(localRtcMediaManager.localAudioTrack())
        } else {
            audioStream?.removeTrack(localRtcMediaManager.localAudioTrack())
        }

        replaceStream(audioStream)
    }

    /**
     * Negotiation is blocked only around the removal, so a renegotiation reported during it is
     * ignored while the re-add can start one; negotiationBlocked is always false afterwards.
     */
    private fun replaceStream(stream: MediaStream?) {
        if (stream != null) {
            negotiationBlocked = true
            peerConnection?.removeStream(stream)
            negotiationBlocked = false
            peerConnection?.addStream(stream)
        }
    }

    /**
     * Setting closed stops both startTimer and the timer body; the PeerConnection reference is
     * kept after closing.
     */
    fun close() {
        closed = true
        stopTimer()
        peerConnection?.close()
    }

    fun getPeerConnection() = peerConnection

    /**
     * Candidates that arrive before the PeerConnection exists are dropped.
     */
    fun addIceCandidates(iceCandidates: Array<IceCandidate>) {
        for (candidate in iceCandidates) {
            peerConnection?.addIceCandidate(candidate)
        }
    }
}
