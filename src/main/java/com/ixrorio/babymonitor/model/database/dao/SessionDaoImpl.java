package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.n_2;

import com.ixrorio.babymonitor.model.database.entity.SessionEntity;

public final class SessionDaoImpl implements SessionDao {
  private final j_2 database;

  private final androidx.room.c<SessionEntity> insertionAdapter;

  private final n_2 updateEndDateStatement;

  public SessionDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<SessionEntity>(database) {
      @Override
      public String c() {
        // OR REPLACE overwrites any existing row with the same id.
        return "INSERT OR REPLACE INTO `SessionEntity`(`id`,`sessionStartDate`,`sessionEndDate`,`sessionLength`) VALUES (?,?,?,?)";
      }

      @Override
      public void a(e.r.a.f_2 stmt, SessionEntity value) {
        if (value.getSessionId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getSessionId());
        }
        stmt.a(2, value.getSessionLength());
        if (value.getSessionEndDate() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getSessionEndDate());
        }
        if (value.getSessionEndDate2() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getSessionEndDate2());
        }
      }
    };
    new androidx.room.b<SessionEntity>(database) {
      @Override
      public String c() {
        return "DELETE FROM `SessionEntity` WHERE `id` = ?";
      }
    };
    new androidx.room.b<SessionEntity>(database) {
      @Override
      public String c() {
        return "UPDATE OR REPLACE `SessionEntity` SET `id` = ?,`sessionStartDate` = ?,`sessionEndDate` = ?,`sessionLength` = ? WHERE `id` = ?";
      }
    };
    this.updateEndDateStatement = new n_2(database) {
      @Override
      public String c() {
        // SQLite matches table names without regard to case, so sessionentity refers to the
        // SessionEntity table.
        final String _query = "UPDATE sessionentity SET sessionEndDate=? WHERE id = ?";
        return _query;
      }
    };
    new n_2(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM sessionentity";
        return _query;
      }
    };
  }

  @Override
  public void saveSession(final SessionEntity session) {
    this.database.c();
    try {
      insertionAdapter.a(session);
      this.database.k();
    } finally {
      this.database.e();
    }
  }

  @Override
  public void endSession(final String id, final long timeInMillis) {
    // The statement is taken before c() and handed back in finally, after e(), even if execution
    // throws.
    final e.r.a.f_2 _stmt = updateEndDateStatement.a();
    this.database.c();
    try {
      int _argIndex = 1;
      // Index 1 binds sessionEndDate and index 2 binds the id in the WHERE clause. Example:
      // endSession("a", 1000) sets sessionEndDate to 1000 only on the row whose id is "a".
      _stmt.a(_argIndex, timeInMillis);
      _argIndex = 2;
      if (id == null) {
        // A null id binds NULL. "id = NULL" is never true in SQL, so no row changes. An unknown id
        // also changes nothing and raises no error.
        _stmt.a(_argIndex);
      } else {
        _stmt.a(_argIndex, id);
      }
      _stmt.i();
      this.database.k();
    } finally {
      this.database.e();
      updateEndDateStatement.a(_stmt);
    }
  }

  @Override
  public int getSessionCount() {
    // COUNT(*) always yields one row, even on an empty table. The else branch that returns 0 only
    // applies if the cursor comes back empty.
    final String _sql = "SELECT COUNT(*) FROM sessionentity";
    final m_2 _statement = m_2.b(_sql, 0);
    final Cursor _cursor = database.a(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }
}
