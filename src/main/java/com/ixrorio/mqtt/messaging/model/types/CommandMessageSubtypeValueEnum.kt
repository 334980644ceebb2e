/*
 * Command subtype names; toString of each constant is its key in MessageType.commandMessageTypes.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class CommandMessageSubtypeValueEnum {
    threshold,
    audio,
    video,
    cameraSwitch,
    childName,
    nightMode
}
