package messaging.client

import android.annotation.SuppressLint
import com.ixrorio.mqtt.messaging.model.MessagingClientMessage
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import com.google.gson.Gson
import com.google.gson.JsonElement
import i.a.k_2
import i.a.y.c
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import app.connection.ConnectionCallback
import app.connection.MqttConnection
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.e_2
import org.eclipse.paho.client.mqttv3.m_2

class MqttMessagingService(
    private val mqttClient: MqttConnection,
    private val gson: Gson
) : MessagingService, ConnectionCallback, e_2 {
    /**
     * A single thread keeps publishes and the session-clearing disconnect in submission order.
     */
    private val sendExecutor: Executor = Executors.newSingleThreadExecutor()
    /**
     * A single thread delivers incoming messages in arrival order, off the client callback.
     */
    private val receiveExecutor: Executor = Executors.newSingleThreadExecutor()
    private val connectionState = i.a.y.a.d(MessagingConnectionState.initial)
    private val subscribedTopics = mutableMapOf<String, c<MessagingClientMessage>>()
    private val subscriptionCounts = mutableMapOf<String, Int>()

    private fun clearSubscriptions() {
        // Keys are copied into an array for the vararg call before the map is cleared.
        val topics = subscribedTopics.keys.toTypedArray()
        mqttClient.unsubscribeAll(*topics)
        subscribedTopics.clear()
    }

    override fun getConnectionState(): k_2<MessagingConnectionState> {
        return connectionState
    }

    override fun onConnectionLost() {
        n.a.a.a("connectionLost()")
        setConnectionState(MessagingConnectionState.disconnected)
    }

    @SuppressLint("CheckResult")
    override fun publishAsync(messagingClientMessage: MessagingClientMessage) {
        if (!messagingClientMessage.topic.name.contains("audio")) {
            n.a.a.a("publish " + messagingClientMessage.topic + " " + messagingClientMessage)
        }
        sendExecutor.execute {
            // While disconnected the message is dropped, not queued for later.
            if (mqttClient.isConnected()) {
                val displayMessage = gson.toJson(messagingClientMessage.messageJson)
                val payloadBytes = displayMessage.toByteArray(Charsets.UTF_8)
                mqttClient.publishAsync(
                    messagingClientMessage.topic.name,
                    payloadBytes,
                    messagingClientMessage.topic.retained
                )
                    .a()
            }
        }
    }

    // Retained topics get a subject that replays the latest message to new observers.
    private fun createSubject(retained: Boolean): c<MessagingClientMessage> {
        return if (retained) {
            i.a.y.a.h()
        } else {
            i.a.y.b.f()
        }
    }

    override fun observe(topic: Topic): k_2<MessagingClientMessage> {
        n.a.a.c("observe $topic")
        val topicName = topic.name
        // The first observer creates the subject and the broker subscription; later observers
        // share it.
        if (!subscribedTopics.containsKey(topicName)) {
            subscriptionCounts[topicName] = 0
            subscribedTopics[topicName] = createSubject(topic.retained)
            mqttClient.subscribe(topicName, this)
        }
        // Counts every observer, e.g. two observe calls give 2, so disposing one keeps the
        // subscription.
        subscriptionCounts[topicName]?.let { subscriptionCounts[topicName] = it + 1 }
        return subscribedTopics[topicName]!!.a(i.a.t.a { releaseTopic(topic) }).a(ErrorLogger.instance)
    }

    override fun disconnect(clearSession: Boolean) {
        // With clearSession false this method does nothing.
        if (clearSession) {
            clearSubscriptions()
            sendExecutor.execute {
                mqttClient.disconnect().a()
                setConnectionState(MessagingConnectionState.initial)
            }
        }
    }

    // Unsubscribes from the broker once the last observer of the topic is disposed.
    @Throws(MqttException::class)
    private fun releaseTopic(topic: Topic) {
        subscriptionCounts[topic.name]?.let { subscriptionCounts[topic.name] = it - 1 }
        // When the count drops from 1 to 0 the topic is unsubscribed; an unknown topic has no
        // count and is skipped.
        if (subscriptionCounts[topic.name] == 0) {
            unsubscribe(topic.name)
            subscriptionCounts.remove(topic.name)
        }
    }

    override fun connect(): i.a.b {
        if (!mqttClient.isConnected()) {
            // An already connected client keeps its current state instead of going back to
            // connecting.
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

    override fun publishNow(messagingClientMessage: MessagingClientMessage) {
        val displayMessage = gson.toJson(messagingClientMessage.messageJson)
        val payloadBytes = displayMessage.toByteArray(Charsets.UTF_8)
        // Runs on the caller's thread, with no connection check and no retained flag.
        mqttClient.publish(messagingClientMessage.topic.name, payloadBytes)
    }

    override fun onConnectionStateChanged(reconnect: Boolean) {
        n.a.a.a("connectComplete() reconnect: $reconnect")
        if (reconnect) {
            // Every topic that still has a subject is subscribed again before reconnected is
            // reported.
            subscribedTopics.forEach { mqttClient.subscribe(it.key, this) }
            setConnectionState(MessagingConnectionState.reconnected)
        } else {
            setConnectionState(MessagingConnectionState.connected)
        }
    }

    override fun a(topic: String, message: m_2?) {
        if (!topic.contains("audio")) {
            n.a.a.a("messageArrived() topic - " + topic + ", message - " + message)
        }
        receiveExecutor.execute {
            // Messages for topics without a subject are dropped.
            val subject = subscribedTopics[topic]
            subject?.let {
                // Only retained topics are backed by a replaying subject.
                val isBehaviorSubject: Boolean = it is i.a.y.a<MessagingClientMessage>
                val topic = Topic(topic, isBehaviorSubject)
                // The payload must be a JSON object; otherwise asJsonObject throws on the receive
                // thread.
                val json: JsonElement = gson.fromJson(
                    message.toString(),
                    JsonElement::class.java
                )
                val jsonObject = json.asJsonObject
                val messagingMessage =
                    MessagingClientMessage(topic, jsonObject)
                it.a(messagingMessage)
            }
        }
    }


    @Throws(MqttException::class)
    private fun unsubscribe(topicName: String) {
        subscribedTopics.remove(topicName)
        mqttClient.unsubscribe(topicName)
    }

    private fun setConnectionState(state: MessagingConnectionState) {
        // A state equal to the current one is not emitted again.
        if (connectionState.g() && connectionState.f() != state) {
            connectionState.a(state)
        }
    }
}
