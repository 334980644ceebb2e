package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.n_2;

import com.ixrorio.babymonitor.model.database.entity.BaseEntity;
import com.ixrorio.babymonitor.model.database.entity.SubscriptionEntity;

public final class SubscriptionDaoImpl implements EntitlementDao {
  private final j_2 database;

  private final androidx.room.c<SubscriptionEntity> insertionAdapter;

  public SubscriptionDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<SubscriptionEntity>(database) {
      @Override
      public String c() {
        // OR REPLACE overwrites any existing row with the same id instead of failing on the
        // primary key.
        return "INSERT OR REPLACE INTO `amy_care_subscription`(`active`,`uuid`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void a(e.r.a.f_2 stmt, SubscriptionEntity value) {
        // The boolean is stored as 1 or 0. getSubscription reads any nonzero value back as true.
        stmt.a(1, value.getActive() ? 1 : 0);
        if (value.getUuid() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getUuid());
        }
        // getVersion is bound to the id primary key. Two entities with the same version therefore
        // share one row, and the later save replaces the earlier one.
        stmt.a(3, value.getVersion());
      }
    };
    new androidx.room.b<SubscriptionEntity>(database) {
      @Override
      public String c() {
        return "DELETE FROM `amy_care_subscription` WHERE `id` = ?";
      }
    };
    new androidx.room.b<SubscriptionEntity>(database) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `amy_care_subscription` SET `active` = ?,`uuid` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    new n_2(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM amy_care_subscription";
        return _query;
      }
    };
  }

  @Override
  public void saveSubscription(final SubscriptionEntity subscription) {
    this.database.c();
    try {
      insertionAdapter.a(subscription);
      this.database.k();
    } finally {
      // e() sits in finally, so it runs even when the insert or k() throws.
      this.database.e();
    }
  }

  @Override
  public void saveEntitlements(final BaseEntity... entitlements) {
    this.database.c();
    try {
      // The whole DefaultImpls call runs between a single c() and k(), with e() in finally.
      EntitlementDao.DefaultImpls.saveEntitlements(this, entitlements);
      this.database.k();
    } finally {
      this.database.e();
    }
  }

  @Override
  public SubscriptionEntity getSubscription() {
    // LIMIT 1 returns at most one row. If the table holds several, which one comes back is not
    // fixed.
    final String _sql = "SELECT * FROM amy_care_subscription LIMIT 1";
    final m_2 _statement = m_2.b(_sql, 0);
    final Cursor _cursor = database.a(_statement);
    try {
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      // The id column is looked up by name, so the column order of SELECT * does not matter.
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("id");
      final SubscriptionEntity _result;
      if(_cursor.moveToFirst()) {
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        _result = new SubscriptionEntity(_tmpActive,_tmpUuid);
        // The constructor takes only active and uuid, so id is set separately through setVersion.
        _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
      } else {
        // An empty table gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and b() is called even if reading a column throws.
      _cursor.close();
      _statement.b();
    }
  }
}
