/*
 * Caches billing product details in Room as SkuDetailsEntity rows, copying the displayed fields
 * and the JSON text.
 */
package com.ixrorio.babymonitor.model.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ixrorio.babymonitor.model.database.entity.SkuDetailsEntity
import com.android.billingclient.api.SkuDetails

@Dao
interface SkuDetailsDao {
    /**
     * Runs in one Room transaction and returns the same SkuDetails it was given.
     */
    @Transaction
    fun saveSkuDetails(skuDetails: SkuDetails): SkuDetails {
        // Skip the 12-character prefix of toString() to keep only the original JSON
        val originalJson = skuDetails.toString().substring(12)
        saveSkuDetailsEntity(SkuDetailsEntity(skuDetails.sku, skuDetails.type, skuDetails.price, skuDetails.title, skuDetails.description, originalJson))
        return skuDetails
    }
    /**
     * IGNORE keeps an existing row with the same sku, so new details for that sku are stored only
     * after clearSkuDetails.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveSkuDetailsEntity(skuDetails: SkuDetailsEntity)
    @Query("SELECT * FROM SkuDetailsEntity")
    fun getAllSkuDetails(): List<SkuDetailsEntity>
    @Query("DELETE FROM SkuDetailsEntity")
    fun clearSkuDetails()
}
