/*
 * Holds one cached product row keyed by sku; other columns may be null, and originalJson holds the
 * trimmed text.
 */
package com.ixrorio.babymonitor.model.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SkuDetailsEntity(
    @PrimaryKey(autoGenerate = false)
    val sku: String,
    val type: String?,
    val price: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?
)
