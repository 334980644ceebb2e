/*
 * State message subtype that is retained for every value except "receivingAudio".
 */
package com.ixrorio.mqtt.messaging.model.types

class StateMessageSubtype(override val value: String) : MessageSubType(value) {
    override val retained: Boolean
        get() = value != StateMessageSubtypeValueEnum.receivingAudio.toString()
}
