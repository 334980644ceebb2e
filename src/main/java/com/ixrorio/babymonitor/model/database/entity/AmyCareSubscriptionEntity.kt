/*
 * Holds one subscription row keyed by a uuid the caller supplies; the inherited version is not
 * stored.
 */
package com.ixrorio.babymonitor.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    ignoredColumns = ["version"])
data class AmyCareSubscriptionEntity(
    var active: Boolean,
    @PrimaryKey(autoGenerate = false)
    val uuid: String
) : BaseEntity()
