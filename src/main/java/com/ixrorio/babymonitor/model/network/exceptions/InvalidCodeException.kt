/*
 * Exception type carrying a message about a rejected code.
 */
package com.ixrorio.babymonitor.model.network.exceptions

class InvalidCodeException(message: String): Exception(message)
