/*
 * Device roles; Gson writes each constant by its lowercase name.
 */
package com.ixrorio.babymonitor.controlUnits.model

enum class DeviceRole {
    unknown,
    child,
    parent;
}
