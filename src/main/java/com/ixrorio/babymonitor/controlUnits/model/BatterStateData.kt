package com.ixrorio.babymonitor.controlUnits.model

/**
 * state is serialised by constant name, for example "charging".
 */
data class BatterStateData(var level:Int, var state: BatteryStatus) : BaseData()
