/*
 * BaseData payload with a required deviceName and a nullable fakeGroupId; platform defaults to
 * android and ackNumber to 0.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class PairingRequestData(
    val deviceName: String,
    val platform: Platform = Platform.android,
    val ackNumber: Int = 0,
    val fakeGroupId: String?
): BaseData()
