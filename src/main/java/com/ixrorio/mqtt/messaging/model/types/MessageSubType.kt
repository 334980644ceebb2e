/*
 * Base for subtypes: a name string plus a retained flag that each subclass decides.
 */
package com.ixrorio.mqtt.messaging.model.types

abstract class MessageSubType(open val value: String = "") {
    abstract val retained: Boolean
}
