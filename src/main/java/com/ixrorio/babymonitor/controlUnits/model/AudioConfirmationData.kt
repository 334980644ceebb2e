/*
 * Carries whether audio is being received, serialisable to JSON through BaseData.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class AudioConfirmationData(val isReceiving:Boolean) : BaseData()
