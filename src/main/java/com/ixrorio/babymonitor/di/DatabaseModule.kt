/*
 * Opens the Room database under a fixed file name and registers the single migration from schema
 * version 1 to 2.
 */
package com.ixrorio.babymonitor.di

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixrorio.babymonitor.model.database.AppRoomDatabase

class DatabaseModule(private val context: Context) {

    fun provideDatabase(): AppRoomDatabase {

        with(Room.databaseBuilder(context, AppRoomDatabase::class.java, "amy_baby_monitor_database")) {
            allowMainThreadQueries()
            addMigrations(migration)
            // Only the step from 1 to 2 has a migration. For any other version step, Room drops
            // and recreates the tables, and the stored rows are lost.
            fallbackToDestructiveMigration()
            return build()
        }
    }

    // Schema version 2 adds the session table
    private val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS makes this step do nothing when the table is already there. The column
            // types and nullability must match what Room expects for the entity, or Room's schema
            // check fails after migrating.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'sessionentity'('id' TEXT PRIMARY KEY NOT NULL, 'sessionStartDate' INTEGER NOT NULL, 'sessionEndDate' INTEGER, 'sessionLength' INTEGER)")
        }
    }
}
