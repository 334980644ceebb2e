/*
 * Describes a subject; clientId defaults to null when not supplied.
 */
package com.ixrorio.babymonitor.model.network

data class SubjectDTO(
    val boy: Boolean,
    val name: String,
    val clientId: String? = null
)
