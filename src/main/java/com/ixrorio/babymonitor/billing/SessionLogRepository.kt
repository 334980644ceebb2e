package com.ixrorio.babymonitor.billing

import com.ixrorio.babymonitor.model.database.AppRoomDatabase
import com.ixrorio.babymonitor.model.database.entity.SessionEntity
import com.ixrorio.babymonitor.prefs.AnalyticsTracker
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Logs the parent's monitoring sessions in the database and reports them, and the connection of
 * the parent unit and of the child unit, to analytics.
 */
class SessionLogRepository(private val database: AppRoomDatabase, private val analyticsTracker: AnalyticsTracker) {

    private var currentSessionId: String? = null

    /**
     * True while the child unit is connected; each change is reported.
     */
    var statsEnabled = false
        set(value) {
            if (value != field) {
                if (value) analyticsTracker.trackParentChildConnected() else analyticsTracker.trackParentChildDisconnected()
            }
            field = value
        }

    /**
     * True while the parent unit is connected to the messaging server; each change is reported.
     */
    var tracking = false
        set(value) {
            if (value != field) {
                if (value) analyticsTracker.trackParentConnected() else analyticsTracker.trackParentDisconnected()
            }
            field = value
        }

    fun startSession(sessionId: String) {
        database.sessionDao().saveSession(SessionEntity(sessionId, DateTime.now(DateTimeZone.UTC).millis))
        currentSessionId = sessionId
        analyticsTracker.trackParentStartMonitoring(sessionId)
    }

    fun endSession(sessionId: String) {
        database.sessionDao().endSession(sessionId, DateTime.now(DateTimeZone.UTC).millis)
        if (sessionId == currentSessionId) currentSessionId = null
        analyticsTracker.trackParentEndMonitoring()
    }

    /**
     * The sessions logged so far, with or without the one still running.
     */
    fun getSessionCount(includeCurrent: Boolean): Int =
        database.sessionDao().getSessionCount() - if (includeCurrent || currentSessionId == null) 0 else 1
}
