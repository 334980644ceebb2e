/*
 * Wraps a Paho asynchronous MQTT client over SSL and exposes connect, publish and disconnect as
 * RxJava Completables. Each Completable runs on RxJava's single shared scheduler and blocks that
 * thread on a latch until a Paho listener answers, so these jobs run one after another in the
 * order they are subscribed. All instances share one set of connect options, which the
 * constructor, connect, disconnect, setWill and reconfigure change. The client object is replaced
 * by reconfigure and by each connect call that finds it disconnected, so connect must run again
 * after reconfigure. Subscribe and unsubscribe do nothing until the client is connected.
 */
package app.connection

import app.mqtt.client.logging.MqttTraceTag
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.CountDownLatch
import org.apache.commons.lang3.StringUtils
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory

class MqttConnection(
        serverConnectionUrl: String,
        serverPort: Int,
        serverUserName: String,
        serverPassword: String) {
    /**
     * Kept so that recreateClient can build a new client and reapply the credentials; reconfigure
     * replaces them.
     */
    private var serverUrl: String = serverConnectionUrl
    private var serverPort: Int = serverPort
    private var userName: String = serverUserName
    private var password: String = serverPassword
    /**
     * Replaced by recreateClient, so read this field each time rather than holding on to the
     * client.
     */
    private var client: MqttAsyncClient
    /**
     * Schedulers.single() is RxJava's one shared worker thread, so a latch wait here also delays
     * any other work scheduled on it.
     */
    private val executor: Scheduler

    companion object {
        // Shared by every connection instance
        private val connectOptions = MqttConnectOptions()
    }

    init {
        // Routes Paho's internal logging through the named logger class.
        LoggerFactory.setLogger(MqttTraceTag::class.java.name)
        // The options live in the companion object, so constructing another instance overwrites
        // these settings for every instance.
        connectOptions.setCleanSession(true)
        connectOptions.setUserName(serverUserName)
        connectOptions.setPassword(serverPassword.toCharArray())
        // The limits are 15 s to connect, reconnect back-off up to 32000 ms, and a keep-alive
        // interval of 10 s.
        connectOptions.setConnectionTimeout(15)
        connectOptions.setMaxReconnectDelay(32000)
        connectOptions.setAutomaticReconnect(true)
        connectOptions.setKeepAliveInterval(10)
        // A random client id gives each client its own identity at the broker, and memory
        // persistence keeps in-flight state only in this process.
        this.client = MqttAsyncClient("ssl://" + serverUrl + ":" + this.serverPort,
                UUID.randomUUID().toString(),
                org.eclipse.paho.client.mqttv3.persist.MemoryPersistence())
        executor = Schedulers.single()
    }

    fun connect(connectionMQTTConnectionCallback: ConnectionCallback): Completable {
        Timber.d("connect() started")
        // Holds the scheduler thread inside the create block until a listener counts down, so a
        // later publish or disconnect cannot start before this attempt ends.
        val countDownLatch = CountDownLatch(1)
        return Completable.create {
            val currentThread = Thread.currentThread()
            Timber.d("MQTT Worker Thread: ${currentThread.name}," +
                    " START CONNECTION JOB")
            // An existing connection is reported as a first connect and completes at once, without
            // touching the client.
            if (isConnected()) {
                Timber.d("connect() already connected")
                connectionMQTTConnectionCallback.onConnectionStateChanged(false)
                it.onComplete()
                countDownLatch.countDown()
            } else {
                Timber.d("connect() connecting.")


                // Switched back on here because disconnect can turn automatic reconnect off in the
                // shared options.
                connectOptions.setAutomaticReconnect(true)
                // The credentials are reapplied and a fresh client is built before every attempt,
                // so an earlier client is never reused.
                recreateClient()
                client.connect(connectOptions, null, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken) {
                        Timber.d("onSuccess()")
                        connectionMQTTConnectionCallback.onConnectionStateChanged(false)
                        it.onComplete()
                        countDownLatch.countDown()
                    }

                    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                        Timber.d("onFailure()")
                        client.reconnect()
                        connectionMQTTConnectionCallback.onConnectionLost()
                        // Frees the worker; a retry that connects completes the emitter through
                        // connectComplete(false).
                        countDownLatch.countDown()
                    }
                })
                // Set on the new client after connect starts and kept afterwards, so it also
                // reports later automatic reconnects.
                client.setCallback(object : MqttCallbackExtended {
                    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                        Timber.e("connectComplete() $reconnect")
                        connectionMQTTConnectionCallback.onConnectionStateChanged(reconnect)

                        // Only the first connection ends the Completable, while automatic
                        // reconnects just notify the callback. When both onSuccess and this method
                        // fire, the second onComplete and countDown have no effect, because a
                        // latch at zero stays at zero and a finished emitter ignores further
                        // signals.
                        if (!reconnect) {
                            it.onComplete()
                            countDownLatch.countDown()
                        }
                    }

                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        Timber.d("messageArrived() topic: $topic message: $message")
                    }

                    override fun deliveryComplete(token: IMqttDeliveryToken?) {
                        Timber.d("deliveryComplete() token: $token")
                    }

                    // Reported on every drop. With automatic reconnect on, Paho keeps retrying and
                    // calls connectComplete(true) once it is back.
                    override fun connectionLost(cause: Throwable?) {
                        Timber.d("connectionLost()")
                        cause?.printStackTrace()
                        connectionMQTTConnectionCallback.onConnectionLost()
                    }
                })
            }
            // Keep the worker thread busy until the connection attempt has finished
            try {
                // Interrupting the waiting thread ends the Completable with the
                // InterruptedException, unless it has already finished.
                countDownLatch.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                it.tryOnError(e)
            }
            Timber.d("MQTT Worker Thread: ${Thread.currentThread().name}, END CONNECTION JOB")
        }.subscribeOn(executor)
    }

    fun isConnected(): Boolean {
        return client.isConnected
    }

    /**
     * Publishes at QoS 1 and finishes when Paho reports the publish as done or failed. If
     * client.publish throws, the exception leaves the block before the wait and RxJava delivers it
     * as the error.
     */
    fun publishAsync(topic: String, payload: ByteArray, retained: Boolean): Completable {
        val countDownLatch = CountDownLatch(1)
        return Completable.create { emitter ->
            val message = MqttMessage(payload)
            message.isRetained = retained
            message.setQos(1)
            client.publish(topic, message, null, object : IMqttActionListener {
                override fun onSuccess(token: IMqttToken?) {
                    emitter.onComplete()
                    countDownLatch.countDown()
                }

                override fun onFailure(token: IMqttToken?, e: Throwable?) {
                    Timber.e(e)
                    // A null cause is replaced by a bare Exception, so onError always gets a
                    // non-null throwable.
                    emitter.onError(e ?: Exception())
                    countDownLatch.countDown()
                }
            })

            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                emitter.tryOnError(e)
            }

        }.subscribeOn(executor)
    }

    // Registers the payload as the last-will message of the shared connect options
    fun setWill(topic: String, payload: ByteArray) {
        // Sent at QoS 1 and not retained. The broker only learns of it on connects made after this
        // call, and it applies to every instance.
        connectOptions.setWill(topic, payload, 1, false)
    }

    /**
     * Subscribes at QoS 1. When not connected the request is dropped without error, so callers
     * must subscribe again after connecting.
     */
    fun subscribe(topic: String, listener: IMqttMessageListener) {
        Timber.d("Subscribe to %s", topic)
        if (client.isConnected) {
            client.subscribe(topic, 1, listener)
        }
    }

    /**
     * Swaps in a fresh, unconnected client after disconnecting and closing the old one, so connect
     * must be called again.
     */
    fun reconfigure(connectionUrl: String, serverPort: Int, username: String, password: String) {

        this.serverUrl = connectionUrl
        this.serverPort = serverPort
        this.userName = username
        this.password = password

        recreateClient()
    }

    fun unsubscribe(topic: String) {
        Timber.d("Unsubscribe from %s", topic)
        if (client.isConnected) {
            client.unsubscribe(topic)
        }
    }

    /**
     * Removes all the given topics in one unsubscribe request.
     */
    fun unsubscribeAll(vararg topics: String) {
        Timber.d("Unsubscribe from %s", StringUtils.join(topics, " "))
        if (client.isConnected) {
            client.unsubscribe(topics)
        }
    }

    /**
     * Gives in-flight work up to 10000 ms to finish, and completes once Paho confirms the
     * disconnect.
     */
    fun disconnect(): Completable {
        Timber.d("close")
        val countDownLatch = CountDownLatch(1)
        return Completable.create { emitter ->
            Timber.d("close - started")
            try {
                if (client.isConnected) {
                    client.disconnect(10000, null, object : IMqttActionListener {
                        override fun onSuccess(token: IMqttToken?) {
                            emitter.onComplete()
                            countDownLatch.countDown()
                        }

                        override fun onFailure(token: IMqttToken?, exception: Throwable?) {
                            Timber.e(exception)
                            // Forces the client off with no quiesce time, a 1000 ms limit and a
                            // disconnect packet, before reporting the error.
                            client.disconnectForcibly(0, 1000, true)
                            emitter.onError(exception ?: Exception())
                            countDownLatch.countDown()
                        }
                    })
                } else {
                    // Automatic reconnect stays off in the shared options until connect turns it
                    // back on.
                    connectOptions.setAutomaticReconnect(false)
                    emitter.onComplete()
                    countDownLatch.countDown()
                }
            } catch (e: Exception) {
                emitter.onError(e)
                countDownLatch.countDown()
            }

            try {
                countDownLatch.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                emitter.tryOnError(e)
            }

            // Cleared after the wait so that connectComplete and connectionLost no longer reach
            // the callback given to connect.
            client.setCallback(null)

            Timber.d("close - ended")
        }.subscribeOn(executor)
    }

    // Applies the current credentials and replaces the client with a fresh one
    private fun recreateClient() {
        // These writes go to the shared options, so the next connect from any instance uses these
        // credentials.
        connectOptions.setUserName(userName)
        connectOptions.setPassword(password.toCharArray())

        // The old client is stopped and closed first; otherwise a connected one would stay connected,
        // and one still retrying would go on reconnecting, with no reference left.
        if (this.client.isConnected) {
            // Only a connected client is sent a disconnect packet. Both cases stop with no quiesce
            // time and a 1000 ms limit.
            this.client.disconnectForcibly(0, 1000, true)
        } else {
            this.client.disconnectForcibly(0, 1000, false)
        }
        // Must follow the disconnect, because Paho refuses to close a connected client.
        this.client.close()

        // The new client gets a new random id and stays unconnected until connect is called.
        this.client = MqttAsyncClient("ssl://" + serverUrl + ":" + this.serverPort,
                UUID.randomUUID().toString(),
                org.eclipse.paho.client.mqttv3.persist.MemoryPersistence())
    }

}
