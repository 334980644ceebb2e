/*
 * Stores and reads the single subscription record through Room; saveEntitlements routes each
 * entity by its type to saveSubscription inside one transaction.
 */
package com.ixrorio.babymonitor.model.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ixrorio.babymonitor.model.database.entity.AmyCareSubscriptionEntity
import com.ixrorio.babymonitor.model.database.entity.BaseEntity

@Dao
interface EntitlementDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSubscription(subscription: AmyCareSubscriptionEntity)

    @Transaction
    fun saveEntitlements(vararg entitlement: BaseEntity) = entitlement.forEach {
        when (it) {
            is AmyCareSubscriptionEntity -> {
                saveSubscription(it)
            }
        }
    }

    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM AmyCareSubscriptionEntity LIMIT 1")
    fun getSubscription(): AmyCareSubscriptionEntity?
}
