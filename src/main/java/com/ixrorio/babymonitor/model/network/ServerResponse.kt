/*
 * Holds one server's hostname, credentials, and both plain and SSL ports.
 */
package com.ixrorio.babymonitor.model.network

data class ServerResponse(
    val hostname: String,
    val password: String,
    val port: Int,
    val sslPort: Int,
    val username: String
)
