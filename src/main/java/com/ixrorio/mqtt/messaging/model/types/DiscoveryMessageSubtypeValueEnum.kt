/*
 * Discovery subtype names; toString of each constant is its key in
 * MessageType.discoveryMessageTypes.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class DiscoveryMessageSubtypeValueEnum {
    request,
    response,
    bye
}
