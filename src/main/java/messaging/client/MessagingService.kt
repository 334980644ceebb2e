/*
 * Describes a publish/subscribe client that can be pointed at a broker, connected and
 * disconnected, publish JSON messages without waiting, and expose topics and connection state as
 * Rx streams. Implementations talk to MQTT, and broker reconfiguration may fail with
 * MqttException.
 */
package messaging.client

import com.ixrorio.mqtt.messaging.model.MessagingClientMessage
import com.ixrorio.mqtt.messaging.model.MessagingConnectionState
import com.ixrorio.mqtt.messaging.model.Topic
import io.reactivex.Completable
import io.reactivex.Observable
import org.eclipse.paho.client.mqttv3.MqttException

interface MessagingService {
    fun connect(): Completable
    fun publishAsync(messagingClientMessage: MessagingClientMessage)
    fun observe(topic: Topic): Observable<MessagingClientMessage>
    fun setWill(messagingClientMessage: MessagingClientMessage)
    fun disconnect(clearSession: Boolean)
    @Throws(MqttException::class)
    fun connectBroker(connectionUrl: String, port: Int, username: String, password: String)
    fun getConnectionState(): Observable<MessagingConnectionState>
}
