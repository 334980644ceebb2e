/*
 * Camera facing values; Gson writes each constant by its lowercase name.
 */
package com.ixrorio.babymonitor.controlUnits.model

enum class CameraStatePosition {
    front,
    back,
    other
}
