/*
 * Wraps one Message as the body for notification and unpair requests.
 */
package com.ixrorio.babymonitor.model.network

import com.ixrorio.mqtt.messaging.model.Message

data class StatusRequestDTO(
    val message: Message
)
