/*
 * Pairs a required UnitStateEnum value with a Long at; neither field has a default.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class UnitStateData(
    val unitState: UnitStateEnum,
    val at: Long
) : BaseData()
