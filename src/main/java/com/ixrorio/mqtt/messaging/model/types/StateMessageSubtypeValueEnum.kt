/*
 * Names the state message subtypes; each constant's name is its value.
 */
package com.ixrorio.mqtt.messaging.model.types

enum class StateMessageSubtypeValueEnum {
    audio,
    threshold,
    unitState,
    cameraState,
    activeDevice,
    childName,
    batteryState,
    receivingAudio,
    nightMode
}
