/*
 * Declares the Room database type, with one abstract accessor, implemented by Room, for each DAO:
 * entitlements, sessions and SKU details.
 */
package com.ixrorio.babymonitor.model.database

import androidx.room.RoomDatabase

import com.ixrorio.babymonitor.model.database.dao.EntitlementDao
import com.ixrorio.babymonitor.model.database.dao.SessionDao
import com.ixrorio.babymonitor.model.database.dao.SkuDetailsDao

abstract class AppRoomDatabase : RoomDatabase() {

    abstract fun subscriptionDao(): EntitlementDao

    abstract fun sessionDao(): SessionDao

    abstract fun skuDetailsDao(): SkuDetailsDao

}
