/*
 * Battery states; Gson writes each constant by its lowercase name.
 */
package com.ixrorio.babymonitor.controlUnits.model

enum class BatteryStatus {
    unknown,
    unplugged,
    charging,
    full,
}
