/*
 * Pairing subtype whose retained flag is always false, whatever the value.
 */
package com.ixrorio.mqtt.messaging.model.types

class PairingMessageSubtype(override val value: String) : MessageSubType(value) {
    override val retained: Boolean
        get() = false
}
