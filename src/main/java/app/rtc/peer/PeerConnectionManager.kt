/*
 * Keeps one RemotePeerConnection per remote device id and routes offers, answers, ICE candidates,
 * negotiation offer numbers and media toggles to it. initRtcConnection stores a random offer
 * number per device and sends it through the listener. receivedNegotiationOffer compares the
 * peer's number against it to decide which side creates the offer. Handling an offer, an answer or
 * a won battle clears the number, so the next round draws a new one. All connections share the
 * single iceCandidates set, and each gets callbacks into resetOfferNumber and initRtcConnection so
 * its timer can restart negotiation.
 */
package app.rtc.peer

import streaming.lib.rtc.LocalRtcMediaManager
import app.webrtc.peer.RtcConnectionListener
import app.webrtc.peer.RtcHelper
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import java.util.Random
import kotlin.math.abs
import timber.log.Timber

class PeerConnectionManager(
    private val rtcConnectionListener: RtcConnectionListener,
    private val rtcHelper: RtcHelper,
    private val localRtcMediaManager: LocalRtcMediaManager
) {
    /**
     * Passed by reference to every RemotePeerConnection created here, so clearing it here affects
     * all connections at once.
     */
    private val iceCandidates = mutableSetOf<IceCandidate>()
    /**
     * Keyed by remote device id; entries are added lazily and removed only by removeConnection or
     * closeAll.
     */
    private val connections = mutableMapOf<String, RemotePeerConnection>()
    /**
     * A stored number marks a negotiation round in progress for that device, and initRtcConnection
     * returns early while one exists.
     */
    private val offerNumbers: MutableMap<String, Int> = mutableMapOf()

    fun handleRemoteDescription(remoteDeviceUUID: String, sessionDescription: SessionDescription) {
        Timber.d("remoteSDP() received Answer $remoteDeviceUUID")
        // Ends the current round so a later initRtcConnection call draws and sends a fresh number.
        resetOfferNumber(remoteDeviceUUID)
        getOrCreateRtcConnection(remoteDeviceUUID).setRemoteSdp(sessionDescription)
    }

    fun setVideoEnabled(remoteDeviceUUID: String, enable: Boolean) {
        Timber.i("video() $remoteDeviceUUID, enable: $enable")

        // With no connection yet, the media is only marked pending; RemotePeerConnection adds the
        // local track when it first builds its PeerConnection.
        if (!connections.containsKey(remoteDeviceUUID)) {
            getOrCreateRtcConnection(remoteDeviceUUID).let {
                it.setPendingVideo(true)
                connections[remoteDeviceUUID] = it
            }
        } else {
            connections[remoteDeviceUUID]?.setVideoEnabled(enable)
        }
    }

    fun handleOffer(remoteDeviceUUID: String, sessionDescription: SessionDescription) {
        resetOfferNumber(remoteDeviceUUID)

        getOrCreateRtcConnection(remoteDeviceUUID).createAnswer(sessionDescription)
    }

    fun setAudioEnabled(remoteDeviceUUID: String, enable: Boolean) {
        Timber.i("audio() $remoteDeviceUUID, enable: $enable")
        if (!connections.containsKey(remoteDeviceUUID)) {
            val connection = getOrCreateRtcConnection(remoteDeviceUUID)
            connection.setPendingAudio(true)
            connections[remoteDeviceUUID] = connection
        } else {
            connections[remoteDeviceUUID]?.setAudioEnabled(enable)
        }
    }

    fun getConnection(remoteDeviceUUID: String) = connections[remoteDeviceUUID]

    /**
     * Also re-entered from a connection's timer through the callback passed below, after the timer
     * has cleared the offer number.
     */
    fun initRtcConnection(remoteDeviceUUID: String, createOffer: Boolean) {
        Timber.d("initRtcConnection() $remoteDeviceUUID, $createOffer")
        // A forced offer starts candidate gathering over, so candidates collected earlier are
        // dropped for every connection.
        if (createOffer) {
            iceCandidates.clear()
        }

        if (offerNumbers.containsKey(remoteDeviceUUID)) {
            return
        }

        Timber.d("initRtcConnection() offer number - $remoteDeviceUUID created.")
        // Compared with the peer's number in receivedNegotiationOffer.
        val offerNumber = abs(Random().nextInt())
        offerNumbers[remoteDeviceUUID] = offerNumber

        // The timer restarts this method later if no offer or answer stops it first.
        if (connections.containsKey(remoteDeviceUUID)) {
            Timber.d("initRtcConnection() peer connection present, starting timer")
            connections[remoteDeviceUUID]!!.startTimer(createOffer)
        } else {
            Timber.d("initRtcConnection() peer connection not present, init connection")
            // we have no connection with our peer so let's create one
            val peerWrapper = RemotePeerConnection(
                remoteDeviceUUID,
                { resetOfferNumber(it) },
                { deviceUuid, force -> initRtcConnection(deviceUuid, force) },
                rtcHelper,
                localRtcMediaManager,
                iceCandidates,
                rtcConnectionListener
            )
            peerWrapper.startTimer(createOffer)
            connections[remoteDeviceUUID] = peerWrapper
        }

        // send our offer number so we can have a battle
        rtcConnectionListener.onNegotiationOfferNeeded(remoteDeviceUUID, offerNumber, createOffer)
    }

    fun restartVideo(deviceUuid: String?) {
        Timber.i("restartVideo() $deviceUuid")

        if (deviceUuid != null) {
            val connection = connections[deviceUuid] ?: return
            connection.restartVideo()
        } else {
            for (connection in connections.values) {
                connection.restartVideo()
            }
        }
    }

    /**
     * Returns null and drops the candidates when no connection exists for the device.
     */
    fun addIceCandidates(remoteDeviceUUID: String, iceCandidates: Array<IceCandidate>) =
        connections[remoteDeviceUUID]?.addIceCandidates(iceCandidates)

    fun removeConnection(remoteDeviceUUID: String) {
        connections[remoteDeviceUUID]?.let {
            it.close()
            connections.remove(remoteDeviceUUID)
        }
        // Done even without a connection, so a leftover number cannot make the next
        // initRtcConnection return early.
        resetOfferNumber(remoteDeviceUUID)
    }

    fun receivedNegotiationOffer(
        remoteOfferNumber: Int,
        remoteDeviceUUID: String,
        restoreSession: Boolean
    ) {
        Timber.d("receivedNegotiationOffer() $remoteOfferNumber $remoteDeviceUUID")
        if (restoreSession) {
            iceCandidates.clear()
        }
        // Example: local 700, remote 300 gives 300 < 700, so this side creates the offer and
        // clears its number; with remote 900 this side waits for the peer's offer. Equal numbers
        // count as a loss on both sides.
        if (offerNumbers.containsKey(remoteDeviceUUID)) {
            //To avoid having rtc peers offering simultaenously we have a random offer number
            //when one arrives the highest one wins and the offer is created.
            //This handles the race condition that might occur if both peers want to reset send reset offers.
            val myLocalOfferNumber = offerNumbers[remoteDeviceUUID]
            if (remoteOfferNumber < myLocalOfferNumber!!) {
                Timber.d("RTC: won offer battle. Creating offer")
                getOrCreateRtcConnection(remoteDeviceUUID).createOffer(restoreSession)
                resetOfferNumber(remoteDeviceUUID)
            } else {
                Timber.d("RTC: lost offer battle. Doing nothing")
            }
        } else {
            //The other peer is authorative send offer we dont need to send any offernumber
            Timber.d("RTC: ReceivedNegotiationOffer. Creating offer")
            // No stored number means this side has no round open, so it offers straight away.
            getOrCreateRtcConnection(remoteDeviceUUID).createOffer(restoreSession)
        }
    }

    /**
     * Each connection is closed before the map is cleared, which stops its timer so it no longer
     * calls back into initRtcConnection.
     */
    fun closeAll() {
        for (connection in connections) {
            connection.value.close()
        }
        connections.clear()
        iceCandidates.clear()
        offerNumbers.clear()
    }

    // ================================================== Private ======================================================

    private fun getOrCreateRtcConnection(deviceUuid: String): RemotePeerConnection {
        Timber.d("getOrCreateRtcConnection()")

        // The new object has no PeerConnection yet; it builds one on its first offer, answer or
        // remote description.
        if (!connections.containsKey(deviceUuid)) {
            connections[deviceUuid] = RemotePeerConnection(
                deviceUuid,
                { resetOfferNumber(it) },
                { deviceUuid, createOffer -> initRtcConnection(deviceUuid, createOffer) },
                rtcHelper,
                localRtcMediaManager,
                iceCandidates,
                rtcConnectionListener
            )
        }

        return connections[deviceUuid]!!
    }

    private fun resetOfferNumber(deviceUuid: String) {
        offerNumbers.remove(deviceUuid)
    }
}
