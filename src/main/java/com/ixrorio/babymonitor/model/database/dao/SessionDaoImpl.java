/*
 * Reads and writes rows of SessionEntity through the RoomDatabase it is given. saveSession inserts
 * a session, endSession sets the end time of the row with a given id, and getSessionCount counts
 * all rows. Each write runs in its own transaction on the shared database. endSession reuses the
 * one prepared UPDATE held in updateEndDateStatement, so each call must acquire it and then
 * release it.
 */
package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrorio.babymonitor.model.database.entity.SessionEntity;

public final class SessionDaoImpl implements SessionDao {
  private final RoomDatabase database;

  /**
   * Built once per DAO; insert() binds a SessionEntity to the four placeholders in column order:
   * id, start, end, length.
   */
  private final EntityInsertionAdapter<SessionEntity> insertionAdapter;

  private final SharedSQLiteStatement updateEndDateStatement;

  public SessionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SessionEntity>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE leaves any existing row with the same id unchanged.
        return "INSERT OR IGNORE INTO `SessionEntity`(`id`,`sessionStartDate`,`sessionEndDate`,`sessionLength`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        // Nullable getters become SQL NULL; sessionStartDate is bound with no null check, matching
        // its NOT NULL column.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getSessionStartDate());
        if (value.getSessionEndDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSessionEndDate());
        }
        if (value.getSessionLength() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSessionLength());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<SessionEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SessionEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        stmt.bindString(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<SessionEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `SessionEntity` SET `id` = ?,`sessionStartDate` = ?,`sessionEndDate` = ?,`sessionLength` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getSessionStartDate());
        if (value.getSessionEndDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getSessionEndDate());
        }
        if (value.getSessionLength() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSessionLength());
        }
        stmt.bindString(5, value.getId());
      }
    };
    this.updateEndDateStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Only sessionEndDate changes, and sessionLength is left as stored. The lower-case table
        // name still matches because SQLite table names are case-insensitive.
        final String _query = "UPDATE sessionentity SET sessionEndDate=? WHERE id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sessionentity";
        return _query;
      }
    };
  }

  @Override
  public void saveSession(final SessionEntity session) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(session);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void endSession(final String id, final long timeInMillis) {
    // The statement is taken before beginTransaction() and handed back in finally, after
    // endTransaction(), even if execution throws.
    final SupportSQLiteStatement _stmt = updateEndDateStatement.acquire();
    this.database.beginTransaction();
    try {
      // Argument 1 is the end time and argument 2 is the id, in the order of the placeholders; an
      // id that matches no row updates nothing and raises no error.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, timeInMillis);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      updateEndDateStatement.release(_stmt);
    }
  }

  @Override
  public int getSessionCount() {
    final String _sql = "SELECT COUNT(*) FROM sessionentity";
    // Zero bind arguments; the pooled query object is released in finally, after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns one row even on an empty table, for example 0 when no sessions exist, so
      // the else branch only covers an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
