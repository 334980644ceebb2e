/*
 * BaseData payload carrying one required, non-null groupId String.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class UnpairData(
    val groupId: String,
): BaseData()
