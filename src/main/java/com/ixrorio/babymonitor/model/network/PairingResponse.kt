/*
 * Bundles a pairing code with its group, subject and server settings.
 */
package com.ixrorio.babymonitor.model.network

data class PairingResponse(
    val code: String,
    val groupUUID: String,
    val subject: SubjectDTO,
    val settingsResponse: SettingsResponse,
    val clientRegisteredAt: Long? = null
)
