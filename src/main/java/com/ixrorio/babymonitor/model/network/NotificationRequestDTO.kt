/*
 * Pairs a registration token with a device role that defaults to null.
 */
package com.ixrorio.babymonitor.model.network

import com.ixrorio.babymonitor.controlUnits.model.DeviceRole

data class NotificationRequestDTO(val fcmRegistrationToken: String, val deviceRole: DeviceRole? = null)
