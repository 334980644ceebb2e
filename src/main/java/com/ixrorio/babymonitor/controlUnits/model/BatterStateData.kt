package com.ixrorio.babymonitor.controlUnits.model

/**
 * state is serialised by constant name, for example "charging".
 */
data class BatterStateData(var level:Int, var state: BatteryStatus) : BaseData() {
    /** Low enough to warn the parent: 20% or less, unplugged. Not serialised (no backing field). */
    val isLow get() = level <= 20 && state == BatteryStatus.unplugged
}
