/*
 * Names a topic and flags whether its messages are retained.
 */
package com.ixrorio.mqtt.messaging.model

data class Topic(
        val name: String,
        val retained: Boolean
)
