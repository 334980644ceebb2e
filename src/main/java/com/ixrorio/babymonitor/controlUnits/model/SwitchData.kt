/*
 * Smallest BaseData payload, holding one Boolean enable flag with generated equals, copy and
 * toString.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class SwitchData(
    val enable: Boolean
): BaseData()
