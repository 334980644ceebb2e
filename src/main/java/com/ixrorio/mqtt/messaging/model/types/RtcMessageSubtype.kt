/*
 * RTC message subtype whose retained flag is true only when the value is "ice", and false for
 * every other value.
 */
package com.ixrorio.mqtt.messaging.model.types

class RtcMessageSubtype(override val value: String) : MessageSubType(value) {
    override val retained: Boolean
        get() = value != RTCMessageSubtypeValueEnum.sdp.toString() && value != RTCMessageSubtypeValueEnum.negotiationOffer.toString() && value == RTCMessageSubtypeValueEnum.ice.toString()
}
