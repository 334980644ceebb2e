/*
 * A control subtype holding its name; messages of this subtype are never retained.
 */
package com.ixrorio.mqtt.messaging.model.types

class CommandMessageSubtype(override val value: String) : MessageSubType(value) {
    override val retained: Boolean
        get() = false
}
