/*
 * Holds the messaging life cycle shared by unit controllers. start() registers a last-will message
 * and connects once; on success it subscribes to the subclass's topics, and each incoming JSON
 * payload is parsed into a Message and routed by base type to overridable handlers.
 * Connection-state changes go to the engine store first, then to the hooks. publish() builds
 * outgoing messages through the message builder and can also send a REST notification. Topic
 * subscriptions live in a replaceable CompositeDisposable, with two single disposables beside it,
 * and disconnect() releases all of them.
 */
package com.ixrorio.babymonitor.presenter.rtc

import com.ixrorio.babymonitor.datasource.MessagingStateStore
import com.ixrorio.babymonitor.controlUnits.model.BaseData
import com.ixrorio.babymonitor.model.network.ErrorResponse
import com.ixrorio.babymonitor.model.network.RestHelper
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageBaseType
import com.ixrorio.mqtt.messaging.model.types.MessageType
import messaging.client.MessagingService
import app.topic.MessageBuilder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import timber.log.Timber

/** Базовый контроллер устройства: общение через mqtt, публикация сообщений и их маршрутизация по типам */
abstract class BaseUnitController<T : MessagingStateStore>(protected val engine: T,
                                 protected val messagingClient: MessagingService,
                                 private val restHelper: RestHelper,
                                 private val msmFactory: MessageBuilder) {

    /**
     * Read each time onConnectionEstablished() runs, so a subclass may build the list on access.
     */
    protected abstract val topics: List<Topic>

    protected val gson get() = msmFactory.gson
    protected val senderId get() = msmFactory.topicFactory.deviceUUID
    protected val msmDevice get() = msmFactory.topicFactory
    /**
     * Set as soon as start() begins connecting and never cleared in this class, so later start()
     * calls do nothing, even after disconnect() or a failed connect.
     */
    var isStarted = false

    /**
     * Default container for topic subscriptions. It is replaced rather than cleared on reset,
     * because a disposed CompositeDisposable also disposes anything added to it later.
     */
    private var subscriptions = CompositeDisposable()
    private var connectionStateSubscription: Disposable? = null
    private var retrySubscription: Disposable? = null


    /**
     * Sets a bye discovery message as the last will, which the broker sends if this unit drops off
     */
    private fun setByeDiscoveryWill() {
        val mType = MessageType.byeDiscoveryMessageType
        // The payload is null; only the type, subtype and sender id identify the message.
        val msg = msmFactory.buildMessage(Message(mType, null, mType.type.name, mType.subtype.value, senderId), null)

        // buildMessage may return null, and then no will is set.
        msg?.apply {
            messagingClient.setWill(msg)
        }
    }

    //communications
    val unitName
        get() = msmDevice.prefix

    private fun resetSubscriptions() {
        subscriptions.dispose()
        subscriptions = CompositeDisposable()
    }

    /**
     * The engine stores every state before any hook runs. A reconnected state calls
     * onReconnected() before onConnectionStateChanged(), so subclasses see the reconnection first.
     */
    open fun subscribeToConnectionState() {
        connectionStateSubscription = messagingClient.getConnectionState()
            .subscribe { s ->
                engine.setMessagingConnectionState(s)
                if (s == MessagingConnectionState.reconnected) {
                    onReconnected()
                }
                onConnectionStateChanged(s)
            }
    }

    open protected fun onReconnected() {
    }

    open protected fun onConnectionStateChanged(s: MessagingConnectionState) {
    }


    open protected fun onConnectionEstablished() {
        subscribeToTopics(topics)
    }

    open protected fun onConnectionError() {
    }

    /***************
     * Message handling
     */
    open protected fun handlePairing(msg: Message) {}

    open protected fun handleState(msg: Message) {}

    open protected fun handleCommand(msg: Message) {}

    open protected fun handleDiscovery(msg: Message) {}

    open protected fun handleRtc(msg: Message) {}

    /**
     * Matches on the base type name string, so resolveType() must already have filled mType, as
     * subscribeToTopic does. Types not listed here are only logged.
     */
    private fun routeMessage(msg: Message) {
        when (msg.mType.type.name) {
            MessageBaseType.pairing.toString() -> {
                handlePairing(msg)
            }
            MessageBaseType.control.toString() -> {
                handleCommand(msg)
            }
            MessageBaseType.state.toString() -> {
                handleState(msg)
            }
            MessageBaseType.discovery.toString() -> {
                handleDiscovery(msg)
            }
            MessageBaseType.rtc.toString() -> {
                handleRtc(msg)
            }
            else -> {
                Timber.d("Unknown type! $msg")
            }
        }
    }

    open fun disconnect(clearSession: Boolean) {
        // Topic streams are disposed before the client disconnects.
        resetSubscriptions()
        retrySubscription?.dispose()
        connectionStateSubscription?.dispose()
        messagingClient.disconnect(clearSession)
    }

    open fun start() {
        if (!isStarted) {

            // The will is set before connect() so that it is in place when the connection opens.
            setByeDiscoveryWill()

            // Raised before the connection outcome is known, so a second start() made while
            // connecting is ignored.
            isStarted = true
            retrySubscription?.dispose()

            this.retrySubscription = messagingClient.connect().subscribe(
                {
                    onConnectionEstablished()
                },
                {
                    onConnectionError()
                })
        }
    }

    /*****************
     * Publish messages
     */
    protected fun publish(mType: MessageType,
                          data: BaseData? = null,
                          recipient: String? = null,
                          pushNotification: Boolean = false) {
        // Data is serialised with the builder's gson, and null data gives a null payload. If
        // buildMessage returns null, nothing goes over mqtt, but a requested push notification is
        // still sent.
        val msg = Message(mType, data?.toJsonObject(gson), mType.type.name, mType.subtype.value, senderId)
        val msmMessage = msmFactory.buildMessage(msg, recipient)

        msmMessage?.let { messagingClient.publishAsync(msmMessage) }
        if (pushNotification) {
            // The REST result is only logged by the two consumers.
            restHelper.sendNotification(msmDevice.prefix, msg).subscribe(PublishSuccessConsumer, PublishErrorConsumer)
        }
    }

    /***************
     * Subscribe messages
     */

    protected fun subscribeToTopic(topic: Topic, disposables: CompositeDisposable?) {
        (disposables ?: subscriptions).add(
            messagingClient.observe(topic)
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe({ msmCM ->
                    // A message that cannot be read or handled is logged and skipped; the topic stays
                    // subscribed.
                    try {
                        // Any parse, type or handler exception lands in the catch below, so one
                        // bad message never ends the stream.
                        val msg = gson.fromJson(msmCM.messageJson, Message::class.java)
                        msg.resolveType()
                        routeMessage(msg)
                    } catch (e: Exception) {
                        TopicErrorConsumer.accept(e)
                    }
                }, TopicErrorConsumer))
    }

    /**
     * With null disposables, every topic goes into the shared subscriptions, which disconnect()
     * disposes. A caller that passes its own container must dispose it itself.
     */
    protected fun subscribeToTopics(topics: List<Topic>, disposables: CompositeDisposable? = null) {
        topics.forEach { subscribeToTopic(it, disposables) }
    }
    /*********************
     * Consumers
     */
    private object PublishErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.d("publish() rest - failed $e")
        }
    }

    private object PublishSuccessConsumer : Consumer<Response<ErrorResponse>> {
        override fun accept(response: Response<ErrorResponse>) {
            Timber.d("publish() rest - success")
        }
    }

    private object TopicErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.e(e)
        }
    }
}
