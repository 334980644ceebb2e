/*
 * Top-level message kinds; getMessageType compares the incoming type string to each constant's
 * name.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class MessageBaseType {
    pairing,

    state,

    control,

    rtc,

    discovery

}
