package com.ixrorio.babymonitor.controlUnits.model

import org.joda.time.b
import org.joda.time.f_2

/**
 * licenseDate is a Long timestamp; owner and ownerId are optional and default to null.
 */
data class License (
    val licenseDate:Long,
    val owner:String? = null,
    val ownerId:String? = null
) {
    fun getDateTime(): b {
        return b(licenseDate, f_2.f)
    }
}
