/*
 * Groups the MQTT server with lists of TURN and STUN servers.
 */
package com.ixrorio.babymonitor.model.network

data class SettingsResponse(
    val mqttServer: ServerResponse,
    val turnServers: List<ServerResponse>,
    val stunServers: List<ServerResponse>
)
