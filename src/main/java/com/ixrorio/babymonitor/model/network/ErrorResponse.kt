/*
 * Holds six fields of an error report; only status is numeric.
 */
package com.ixrorio.babymonitor.model.network

data class ErrorResponse(
    val error: String,
    val exception: String,
    val message: String,
    val path: String,
    val status: Int,
    val timestamp: String)
