/*
 * Names the RTC message subtypes; each constant's name is its value.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class RTCMessageSubtypeValueEnum {
    sdp,
    ice,
    negotiationOffer,
    bye
}
