/*
 * Pairs a JSON message body with a Topic, which carries the topic name and retained flag.
 */
package com.ixrorio.mqtt.messaging.model

import com.google.gson.JsonObject

data class MessagingClientMessage(
        val topic: Topic,
        val messageJson: JsonObject
)
