/*
 * Carries an integer audio level, serialisable to JSON through BaseData.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class AudioData(val level:Int) : BaseData()
