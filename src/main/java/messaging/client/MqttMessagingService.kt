/*
 * Bridges an MQTT connection to Rx streams. Outgoing messages are turned into JSON and sent on a
 * single-thread send executor. Incoming payloads are parsed on a separate receive executor and
 * pushed into one subject per topic. Observers of a topic are counted, so the broker subscription
 * is made on the first observe and dropped when the last stream is disposed. The connection calls
 * back into this class, which keeps a connection-state stream and resubscribes every known topic
 * after a reconnect.
 */
package messaging.client

import android.annotation.SuppressLint
import com.ixrorio.mqtt.messaging.model.MessagingClientMessage
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import app.connection.ConnectionCallback
import app.connection.MqttConnection
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.MqttMessage
import timber.log.Timber

class MqttMessagingService(
    private val mqttClient: MqttConnection,
    private val gson: Gson
) : MessagingService, ConnectionCallback, IMqttMessageListener {
    /**
     * Single threads keep publishes in call order and deliveries in arrival order, and keep that
     * work off the caller's thread and the client's callback thread.
     */
    private val sendExecutor: Executor = Executors.newSingleThreadExecutor()
    private val receiveExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * Starts at initial, so new observers always get a current state at once.
     */
    private val connectionState = BehaviorSubject.createDefault(MessagingConnectionState.initial)
    /**
     * Holds one subject per topic name while the topic has a broker subscription. It is also the
     * set of topics resubscribed on reconnect.
     */
    private val subscribedTopics = ConcurrentHashMap<String, Subject<MessagingClientMessage>>()
    /**
     * Counts the observe calls per topic whose returned streams are not yet disposed.
     */
    private val subscriptionCounts = ConcurrentHashMap<String, Int>()

    private fun clearSubscriptions() {
        // The keys are copied before the map is cleared below.
        val topics = subscribedTopics.keys.toTypedArray()
        mqttClient.unsubscribeAll(*topics)
        // Completed subjects end their observers, so disposing one later releases no new topic
        subscribedTopics.values.forEach { it.onComplete() }
        subscribedTopics.clear()
        subscriptionCounts.clear()
    }

    override fun getConnectionState(): Observable<MessagingConnectionState> {
        return connectionState
    }

    override fun onConnectionLost() {
        Timber.d("connectionLost()")
        setConnectionState(MessagingConnectionState.disconnected)
    }

    @SuppressLint("CheckResult")
    override fun publishAsync(messagingClientMessage: MessagingClientMessage) {
        // Messages on topics whose name contains "audio" are not logged.
        if (!messagingClientMessage.topic.name.contains("audio")) {
            Timber.d("publish " + messagingClientMessage.topic + " " + messagingClientMessage)
        }
        // The connection is checked when the task runs, not when it is queued. A message found
        // offline at that point is dropped, not kept for later.
        sendExecutor.execute {
            if (mqttClient.isConnected()) {
                val displayMessage = gson.toJson(messagingClientMessage.messageJson)
                val payloadBytes = displayMessage.toByteArray(Charsets.UTF_8)
                mqttClient.publishAsync(
                    messagingClientMessage.topic.name,
                    payloadBytes,
                    messagingClientMessage.topic.retained
                )
                    .subscribe()
            }
        }
    }

    // Retained topics get a subject that replays the latest message to new observers.
    private fun createSubject(retained: Boolean): Subject<MessagingClientMessage> {
        return if (retained) {
            BehaviorSubject.create()
        } else {
            PublishSubject.create()
        }
    }

    /**
     * Every observe call raises the topic's count by one. For example, two calls give a count of
     * 2, the first disposal brings it to 1, and the second brings it to 0 and unsubscribes. The
     * subject type is fixed by the retained flag of the first call for that name, and later calls
     * reuse it.
     */
    override fun observe(topic: Topic): Observable<MessagingClientMessage> {
        Timber.i("observe $topic")
        val topicName = topic.name
        if (!subscribedTopics.containsKey(topicName)) {
            // The count starts at 0 so that the increment below gives 1 for the first observer.
            subscriptionCounts[topicName] = 0
            subscribedTopics[topicName] = createSubject(topic.retained)
            mqttClient.subscribe(topicName, this)
        }
        subscriptionCounts[topicName]?.let { subscriptionCounts[topicName] = it + 1 }
        // Each returned stream carries its own dispose hook, so every disposal releases the topic
        // exactly once.
        return subscribedTopics[topicName]!!.doOnDispose(Action { releaseTopic(topic) }).doOnError(ErrorLogger.instance)
    }

    /**
     * With clearSession false nothing happens. Otherwise subscriptions are cleared at once on the
     * caller's thread, while the disconnect and the reset to initial wait behind any queued
     * publishes.
     */
    override fun disconnect(clearSession: Boolean) {
        if (clearSession) {
            clearSubscriptions()
            sendExecutor.execute {
                mqttClient.disconnect().subscribe()
                setConnectionState(MessagingConnectionState.initial)
            }
        }
    }

    // Unsubscribes from the broker once the last observer of the topic is disposed.
    @Throws(MqttException::class)
    private fun releaseTopic(topic: Topic) {
        // After clearSubscriptions no count exists, so the decrement is skipped and null never
        // equals 0, which makes a late disposal do nothing.
        subscriptionCounts[topic.name]?.let { subscriptionCounts[topic.name] = it - 1 }
        if (subscriptionCounts[topic.name] == 0) {
            unsubscribe(topic.name)
            subscriptionCounts.remove(topic.name)
        }
    }

    override fun connect(): Completable {
        // The state moves to connecting when connect is called, not when the returned Completable
        // is subscribed. This instance is passed along so that connection callbacks come back
        // here.
        if (!mqttClient.isConnected()) {
            setConnectionState(MessagingConnectionState.connecting)
        }
        return mqttClient.connect(this)
    }

    @Throws(MqttException::class)
    override fun connectBroker(
        connectionUrl: String,
        port: Int,
        username: String,
        password: String
    ) {
        mqttClient.reconfigure(connectionUrl, port, username, password)
    }

    /**
     * Uses the same JSON and UTF-8 encoding as publishAsync, but runs at once on the caller's
     * thread.
     */
    override fun setWill(messagingClientMessage: MessagingClientMessage) {
        val displayMessage = gson.toJson(messagingClientMessage.messageJson)
        val payloadBytes = displayMessage.toByteArray(Charsets.UTF_8)
        mqttClient.setWill(messagingClientMessage.topic.name, payloadBytes)
    }

    override fun onConnectionStateChanged(reconnect: Boolean) {
        Timber.d("connectComplete() reconnect: $reconnect")
        if (reconnect) {
            // The broker may not have kept the subscriptions, so every topic with a live subject
            // is subscribed again before reconnected is emitted.
            subscribedTopics.forEach { mqttClient.subscribe(it.key, this) }
            setConnectionState(MessagingConnectionState.reconnected)
        } else {
            setConnectionState(MessagingConnectionState.connected)
        }
    }

    /**
     * Messages for topics without a subject are ignored. A null message becomes the text "null",
     * which is not a JSON object, so it ends in the catch below.
     */
    override fun messageArrived(topic: String, message: MqttMessage?) {
        if (!topic.contains("audio")) {
            Timber.d("messageArrived() topic - " + topic + ", message - " + message)
        }
        receiveExecutor.execute {
            val subject = subscribedTopics[topic]
            subject?.let {
                // Only retained topics are backed by a replaying subject.
                val isBehaviorSubject: Boolean = it is BehaviorSubject<MessagingClientMessage>
                // The retained flag is rebuilt from the subject type, so it matches the flag used
                // by the topic's first observe call.
                val topic = Topic(topic, isBehaviorSubject)
                // The payload must be a JSON object; otherwise the message is logged and dropped.
                try {
                    val json: JsonElement = gson.fromJson(
                        message.toString(),
                        JsonElement::class.java
                    )
                    val jsonObject = json.asJsonObject
                    val messagingMessage =
                        MessagingClientMessage(topic, jsonObject)
                    it.onNext(messagingMessage)
                } catch (e: Exception) {
                    ErrorLogger.instance.accept(e)
                }
            }
        }
    }


    @Throws(MqttException::class)
    private fun unsubscribe(topicName: String) {
        // The subject goes first, so messages that arrive during the unsubscribe are dropped.
        // Unlike clearSubscriptions, the subject is not completed here.
        subscribedTopics.remove(topicName)
        mqttClient.unsubscribe(topicName)
    }

    private fun setConnectionState(state: MessagingConnectionState) {
        // Only real changes are emitted. For example, two lost connections in a row produce a
        // single disconnected.
        if (connectionState.hasValue() && connectionState.value != state) {
            connectionState.onNext(state)
        }
    }
}
