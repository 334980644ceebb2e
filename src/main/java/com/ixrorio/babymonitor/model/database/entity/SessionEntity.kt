/*
 * Holds one session row keyed by id; the end date and length stay null until set.
 */
package com.ixrorio.babymonitor.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SessionEntity(
    @PrimaryKey(autoGenerate = false)
    val id: String,
    var sessionStartDate: Long,
    var sessionEndDate: Long? = null,
    var sessionLength: Long? = null
)
