package com.ixrorio.mqtt.messaging.model

import com.google.gson.l_2

/**
 * Pairs a JSON payload with its topic, which also carries the retained flag.
 */
data class MessagingClientMessage(
        val topic: Topic,
        val messageJson: l_2
)
