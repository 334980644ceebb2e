/*
 * Wraps an array of WebRTC ICE candidates; equality compares array contents, not array references.
 */
package com.ixrorio.babymonitor.controlUnits.model

import org.webrtc.IceCandidate

data class IceData(val data:Array<IceCandidate>) : BaseData() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IceData

        // Arrays compare by identity, so contentEquals checks the candidates element by element.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals, so arrays with equal contents give equal hash codes.
        return data.contentHashCode()
    }
}
