/*
 * Runs a two-device pairing exchange over a messaging broker. One device calls generateCode, which
 * gets a code from the repository and joins the returned group as non-host. The other calls
 * requestPairing with that code and joins as host. Once connected, the host publishes a request
 * with a random ack number and fake group id. The non-host echoes the ack number in a response,
 * and the host acknowledges it. Both sides then end in completePairing, which disconnects, stores
 * the group and fake id and calls completionCallback. Connection errors call cancelCallback.
 */
package com.ixrorio.babymonitor.inject

import android.os.Build
import com.ixrorio.babymonitor.controlUnits.model.PairingRequestData
import com.ixrorio.babymonitor.controlUnits.model.PairingResponseAckData
import com.ixrorio.babymonitor.controlUnits.model.PairingResponseData
import com.ixrorio.babymonitor.billing.PairingRepository
import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.PairingResponse
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.presenter.rtc.BaseUnitController
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageType
import io.reactivex.Observable
import messaging.client.MessagingService
import app.topic.MessageBuilder
import retrofit2.Response
import timber.log.Timber
import java.util.Random
import java.util.UUID

class MqttPairingController(
    engine: MessagingStateStore, messagingClient: MessagingService, restHelper: RestHelper,
    msmFactory: MessageBuilder, private val pairingRepository: PairingRepository
) : BaseUnitController<MessagingStateStore>(engine, messagingClient, restHelper, msmFactory) {

    var completionCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null

    /**
     * True on the requestPairing side; it decides which of the request, response and
     * acknowledgment messages this device handles.
     */
    private var hostMode: Boolean = false
    /**
     * Code issued by generateCode. It is set only after start and is required by sendByeDiscovery.
     */
    private var pairingCode: String? = null
    /**
     * Chosen by the host and copied by the non-host from the request. Each side accepts a response
     * or acknowledgment only when it matches, and it is nulled on completion, so repeats are
     * ignored.
     */
    private var ackNumber: Int? = null

    /**
     * Made by the host, carried in the request, and stored with the group on completion.
     */
    private var fakeGroupId: String? = null

    /**
     * The group uuid is the message builder's prefix.
     */
    fun setGroupUuid(value: String) {
        msmDevice.prefix = value
    }

    val groupUuid: String get() = msmDevice.prefix

    val isHostMode: Boolean get() = hostMode

    /**
     * State is reset when the code check is subscribed. On the response, the broker is connected
     * with the default server settings, and the group is set before start is called.
     */
    fun requestPairing(code: String): Observable<PairingResponse> {
        return pairingRepository.verifyCode(code)
            .doOnSubscribe { _ ->
                isStarted = false
                hostMode = true
                pairingCode = null
            }
            .doOnNext { response ->
                val serverSettings = pairingRepository.serverSettings.defaultMqttServer
                messagingClient.connectBroker(
                    serverSettings.hostname, serverSettings.sslPort, serverSettings.username, serverSettings.password
                )
                setGroupUuid(response.groupUUID)
                start()
            }
    }

    override val topics: List<Topic>
        get() = msmDevice.getPairingTopics()

    override fun handlePairing(message: Message) {
        when (message.mType) {
            MessageType.requestPairingMessageType -> {
                // The non-host records the host's ack number, device name and fake group id, then
                // answers with its own model and the same ack number.
                if (!hostMode) {
                    val messageData = gson.fromJson(message.data, PairingRequestData::class.java)
                    ackNumber = messageData.ackNumber
                    pairingRepository.modelName = messageData.deviceName
                    fakeGroupId = messageData.fakeGroupId
                    publish(MessageType.responsePairingMessageType, PairingResponseData(true, Build.MODEL, ackNumber!!))
                }
            }
            MessageType.responsePairingMessageType -> {
                if (hostMode) {
                    val data = gson.fromJson(message.data, PairingResponseData::class.java)
                    // A response whose ack number differs, or one arriving with no ack number
                    // pending, is ignored.
                    if (ackNumber != null && ackNumber == data.ackNumber) {
                        pairingRepository.modelName = data.deviceName
                        publish(MessageType.responseAcknowledgmentPairingMessageType, PairingResponseAckData(ackNumber!!))
                        completePairing()
                    }
                }
            }
            MessageType.responseAcknowledgmentPairingMessageType -> {
                if (!hostMode) {
                    val data = gson.fromJson(message.data, PairingResponseAckData::class.java)
                    if (ackNumber != null && ackNumber == data.ackNumber) {
                        completePairing()
                    }
                }
            }
            else -> {
                Timber.w("Unknown type! $message")
            }
        }
    }

    private fun completePairing() {
        // Disconnects before storing the group. Clearing ackNumber makes any later response or
        // acknowledgment fail the match checks.
        disconnect(false)
        ackNumber = null
        pairingRepository.storeGroupAndSubscribe(groupUuid, fakeGroupId)
        fakeGroupId = null
        completionCallback?.invoke()
    }

    override fun onConnectionEstablished() {
        super.onConnectionEstablished()
        if (hostMode) {
            // Any int, negative values included, can be the ack number.
            ackNumber = Random().nextInt()
            fakeGroupId = UUID.randomUUID().toString()
            publish(
                MessageType.requestPairingMessageType,
                PairingRequestData(deviceName = Build.MODEL, ackNumber = ackNumber!!, fakeGroupId = fakeGroupId)
            )
        }
    }

    override fun onConnectionError() {
        super.onConnectionError()
        cancelCallback?.invoke()
    }

    fun sendByeDiscovery(): Observable<Response<ErrorResponse>>? {
        // Returns null on the host side or when no code has been issued. Otherwise it disconnects
        // with the session cleared and deletes the code, clearing pairingCode on completion; the
        // delete call itself may return null.
        return if (hostMode || pairingCode == null) {
            null
        } else {
            disconnect(true)
            pairingRepository.deletePairingCode(pairingCode!!)?.doOnComplete(io.reactivex.functions.Action {
                pairingCode = null
            })
        }
    }

    fun generateCode(): Observable<PairingResponse> {
        Timber.d("generateCode()")

        return pairingRepository.requestCode()
            .doOnSubscribe { _ ->
                isStarted = false
                hostMode = false
                pairingCode = null
            }
            .doOnNext { response ->
                val serverSettings = pairingRepository.serverSettings.defaultMqttServer
                messagingClient.connectBroker(
                    serverSettings.hostname,
                    serverSettings.sslPort,
                    serverSettings.username,
                    serverSettings.password
                )
                setGroupUuid(response.groupUUID)
                start()
                // The code is stored only after start, once the group prefix is set.
                pairingCode = response.code
            }
    }
}
