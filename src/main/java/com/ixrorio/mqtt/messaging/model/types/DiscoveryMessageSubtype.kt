/*
 * A discovery subtype holding its name; messages of this subtype are never retained.
 */
package com.ixrorio.mqtt.messaging.model.types

class DiscoveryMessageSubtype(override val value: String): MessageSubType(value) {
    override val retained: Boolean
        get() = false
}
