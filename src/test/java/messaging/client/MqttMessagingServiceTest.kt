/*
 * Tests MqttMessagingService against the local broker. A message published on the discovery topic
 * must come back whole, and a connect that fails on a closed port must not keep a second service
 * from connecting. A stream opened after a session-clearing disconnect must keep its topic when an
 * older stream on that topic is disposed; that last test never reaches a broker and feeds the
 * message in through messageArrived.
 */
package messaging.client

import app.connection.MqttConnection
import app.topic.MessageBuilder
import app.topic.TopicFactory
import com.google.gson.Gson
import com.ixrorio.babymonitor.controlUnits.model.DeviceRole
import com.ixrorio.babymonitor.controlUnits.model.DiscoveryData
import com.ixrorio.mqtt.messaging.model.Message
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import com.ixrorio.mqtt.messaging.model.types.MessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.junit.Test
import java.util.UUID
import java.util.concurrent.TimeUnit

// Needs the local broker: scripts/services.sh start (its settings reach this JVM as system properties)
class MqttMessagingServiceTest {

    /**
     * Fails with the property's name when the broker settings were not passed in.
     */
    private fun setting(name: String) =
            System.getProperty(name) ?: throw IllegalStateException("$name unset: run scripts/services.sh start")

    @Test
    fun publishedMessageComesBackOnItsTopic() {
        val gson = Gson()
        val deviceUuid = UUID.randomUUID().toString()
        val topicFactory = TopicFactory("ixrorio/babymonitor", deviceUuid)
        // A random prefix keeps this run's topics apart from others on the broker.
        topicFactory.prefix = UUID.randomUUID().toString()
        val builder = MessageBuilder(topicFactory, gson)
        val service = MqttMessagingService(MqttConnection(setting("mqtt.host"),
                setting("mqtt.sslPort").toInt(), setting("mqtt.username"), setting("mqtt.password")), gson)
        val states = service.getConnectionState().test()

        // blockingAwait gives false if the connect has not completed within 20 seconds, and the
        // state stream must have passed through exactly these three values.
        assertTrue(service.connect().blockingAwait(20, TimeUnit.SECONDS))
        states.assertValues(MessagingConnectionState.initial, MessagingConnectionState.connecting,
                MessagingConnectionState.connected)

        val mType = MessageType.requestDiscoveryMessageType
        val sent = Message(mType, DiscoveryData(DeviceRole.child).toJsonObject(gson), mType.type.name,
                mType.subtype.value, deviceUuid)
        val outgoing = builder.buildMessage(sent)!!
        // Subscribing before publishing keeps the echo from being missed; single() also requires
        // exactly one discovery topic.
        val received = service.observe(topicFactory.getDiscoveryTopics().single()).test()
        service.publishAsync(outgoing)

        received.awaitCount(1)
        val back = gson.fromJson(received.values().single().messageJson, Message::class.java)
        // mType is compared only after resolveType, by identity with the type sent.
        back.resolveType()
        assertSame(mType, back.mType)
        assertEquals(deviceUuid, back.sender)
        assertEquals(sent.data, back.data)
        assertEquals(outgoing.topic, received.values().single().topic)
        service.disconnect(true)
    }

    @Test
    fun aFailedConnectLeavesTheConnectionWorkerFree() {
        val gson = Gson()
        // Nothing listens on port 1
        val unreachable = MqttMessagingService(MqttConnection(setting("mqtt.host"), 1,
                setting("mqtt.username"), setting("mqtt.password")), gson)
        val states = unreachable.getConnectionState().test()
        unreachable.connect().subscribe()
        // The third state, after initial and connecting, must be disconnected.
        states.awaitCount(3)
        assertEquals(MessagingConnectionState.disconnected, states.values()[2])

        val service = MqttMessagingService(MqttConnection(setting("mqtt.host"),
                setting("mqtt.sslPort").toInt(), setting("mqtt.username"), setting("mqtt.password")), gson)
        // The working service must still connect within 20 seconds after the other's failure.
        assertTrue(service.connect().blockingAwait(20, TimeUnit.SECONDS))
        service.disconnect(true)
        unreachable.disconnect(true)
    }

    @Test
    fun anObserverFromBeforeAClearedSessionLeavesTheNewOnesTopic() {
        // Port 1 has no listener, so this service never connects, and this test does not need it
        // to.
        val service = MqttMessagingService(MqttConnection("127.0.0.1", 1, "user", "password"), Gson())
        val topic = Topic("test/${UUID.randomUUID()}", false)
        val old = service.observe(topic).test()
        service.disconnect(true)
        val fresh = service.observe(topic).test()
        old.dispose()

        // The message is fed in as a client callback would deliver it; the fresh stream must get
        // it exactly once, although the old stream on the same topic was disposed.
        service.messageArrived(topic.name, MqttMessage("{}".toByteArray()))
        fresh.awaitCount(1).assertValueCount(1)
    }
}
