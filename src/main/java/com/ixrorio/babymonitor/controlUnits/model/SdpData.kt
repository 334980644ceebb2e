/*
 * Wraps one WebRTC SessionDescription in a BaseData subtype, so equality follows the wrapped
 * object's equals.
 */
package com.ixrorio.babymonitor.controlUnits.model

import org.webrtc.SessionDescription

data class SdpData(
    val data: SessionDescription
): BaseData()
