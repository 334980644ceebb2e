/*
 * Carries a single name string, serialisable to JSON through BaseData.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class NameData(val name:String) : BaseData()
