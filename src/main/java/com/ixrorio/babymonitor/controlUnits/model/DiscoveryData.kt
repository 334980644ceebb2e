/*
 * Describes a device's role; license is optional, and platform and version have defaults.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class DiscoveryData(
    val role: DeviceRole,
    val license:License? = null,
    val platform: Platform = Platform.android,
    val version:String = "1.0.0"
) : BaseData()
