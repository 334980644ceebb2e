/*
 * Names the pairing message subtypes; each constant's name is its value.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class PairingSubtypeValueEnum {
    request,
    response,
    responseAcknowledgment,
    unpair
}
