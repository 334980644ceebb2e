/*
 * Records sessions: each is inserted once and later closed by its id.
 */
package com.ixrorio.babymonitor.model.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrorio.babymonitor.model.database.entity.SessionEntity

@Dao
interface SessionDao {


    /**
     * IGNORE leaves an existing row with the same id unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun saveSession(session: SessionEntity)

    /**
     * Only sessionEndDate changes; sessionLength keeps its stored value, and an unknown id updates
     * nothing.
     */
    @Query("UPDATE SessionEntity SET sessionEndDate=:endDate WHERE id = :sessionId")
    fun endSession(sessionId: String, endDate: Long)

    @Query("SELECT count(id) FROM SessionEntity")
    fun getSessionCount(): Int

}
