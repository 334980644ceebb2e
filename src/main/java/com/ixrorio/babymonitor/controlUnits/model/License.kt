/*
 * License with an epoch-millisecond date and an optional owner; it is not a BaseData subclass.
 */
package com.ixrorio.babymonitor.controlUnits.model

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class License (
    val licenseDate:Long,
    val owner:String? = null,
    val ownerId:String? = null
) {
    fun getDateTime(): DateTime {
        // Reads licenseDate in UTC, whatever the device's time zone.
        return DateTime(licenseDate, DateTimeZone.UTC)
    }
}
