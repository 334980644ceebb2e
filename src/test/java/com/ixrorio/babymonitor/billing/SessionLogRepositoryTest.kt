/*
 * Checks that SessionLogRepository counts sessions from the rows in Room. After startSession, the
 * count for true is 1 and for false is 0. After endSession, the count for false is 1. Starting the
 * same id again keeps one row and does not clear its end date.
 */
package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.di.DatabaseModule
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionLogRepositoryTest {

    @Test
    fun sessionStartedAndEndedIsCountedFromRoom() {
        val context = RuntimeEnvironment.getApplication()
        val database = DatabaseModule(context).provideDatabase()
        val repository = SessionLogRepository(database, AnalyticsTracker(FirebaseAnalytics.getInstance(context), "parent"))

        repository.startSession("session-1")
        assertEquals(1, repository.getSessionCount(true))
        assertEquals(0, repository.getSessionCount(false))

        repository.endSession("session-1")
        assertEquals(1, repository.getSessionCount(false))

        // Saving a session that is already logged leaves it, with its end, as it was
        repository.startSession("session-1")
        assertEquals(1, repository.getSessionCount(true))
        // The end date is read straight from the table. The single row is the first row, and a
        // non-null sessionEndDate there shows the end survived the repeated start.
        database.query("SELECT sessionEndDate FROM SessionEntity", null).use {
            it.moveToFirst()
            assertFalse(it.isNull(0))
        }
    }
}
