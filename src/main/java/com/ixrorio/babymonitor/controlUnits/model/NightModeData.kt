/*
 * Immutable BaseData payload pairing a Boolean enable flag with an Int value.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class NightModeData(
    val enable: Boolean,
    val value: Int
): BaseData()
