/*
 * Two-state enum, awake or asleep, whose lowercase names are the strings that name and valueOf
 * use.
 */
package com.ixrorio.babymonitor.controlUnits.model

enum class UnitStateEnum {
    awake,
    asleep
}
