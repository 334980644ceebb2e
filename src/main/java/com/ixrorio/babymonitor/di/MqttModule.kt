/*
 * Builds the MQTT connection, the messaging service layered on it, and the topic and message
 * builders. The messaging service and the message builder each take a Gson. A caller can share one
 * Gson by passing the instance from provideGson to both. Each call returns a new instance.
 */
package com.ixrorio.babymonitor.di

import com.google.gson.Gson
import messaging.client.MessagingService
import messaging.client.MqttMessagingService
import app.connection.MqttConnection
import app.topic.MessageBuilder
import app.topic.TopicFactory

class MqttModule(
    private val messagingServerUrl: String,
    private val messagingServerUserName: String,
    private val messagingServerPassword: String,
    private val port: Int,
    private val deviceUUID: String
) {
    fun provideGson(): Gson = Gson()

    fun provideMessagingClient(mqttClient: MqttConnection, gson: Gson): MessagingService {
        return MqttMessagingService(mqttClient, gson)
    }

    fun provideMqttClient(): MqttConnection {
        // Arguments go in as URL, port, user name, password, which differs from the order of the
        // module's own fields.
        return MqttConnection(
            messagingServerUrl,
            port,
            messagingServerUserName,
            messagingServerPassword
        )
    }

    fun provideTopicFactory(): TopicFactory {
        return TopicFactory("ixrorio/babymonitor", deviceUUID)
    }

    fun provideMessageBuilder(topicFactory: TopicFactory, gson: Gson): MessageBuilder {
        return MessageBuilder(topicFactory, gson)
    }
}
