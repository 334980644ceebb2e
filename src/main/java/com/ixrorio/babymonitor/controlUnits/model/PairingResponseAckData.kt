/*
 * BaseData payload holding only an Int ackNumber, so two instances are equal exactly when their
 * numbers match.
 */
package com.ixrorio.babymonitor.controlUnits.model

data class PairingResponseAckData(
    val ackNumber: Int
): BaseData()
