/*
 * BaseData payload with an isOk flag and a deviceName; ackNumber defaults to 0 and platform to
 * android.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class PairingResponseData(
    val isOk: Boolean,
    val deviceName: String,
    val ackNumber: Int = 0,
    val platform: Platform = Platform.android
): BaseData()
