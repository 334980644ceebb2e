/*
 * Stores subscription state in amy_care_subscription. saveSubscription inserts or overwrites one
 * entity, and saveEntitlements passes a varargs batch to the interface's default implementation in
 * one transaction. getSubscription reads back at most one row, or null when the table is empty.
 * The entity's version is written to the id primary-key column, so rows are keyed by version. The
 * boolean active is stored as 1 or 0 and turned back into a boolean on read.
 */
package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrorio.babymonitor.model.database.entity.BaseEntity;
import com.ixrorio.babymonitor.model.database.entity.AmyCareSubscriptionEntity;

public final class SubscriptionDaoImpl implements EntitlementDao {
  private final RoomDatabase database;

  /**
   * Built once per DAO and reused by every saveSubscription call.
   */
  private final EntityInsertionAdapter<AmyCareSubscriptionEntity> insertionAdapter;

  public SubscriptionDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AmyCareSubscriptionEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE on id: saving an entity whose version is already stored replaces that row
        // instead of adding a second one.
        return "INSERT OR REPLACE INTO `amy_care_subscription`(`active`,`uuid`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmyCareSubscriptionEntity value) {
        // true is stored as 1 and false as 0, and getSubscription reads any nonzero value back as
        // true.
        stmt.bindLong(1, value.getActive() ? 1 : 0);
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }
        // getVersion() fills the id column, which is the table's primary key.
        stmt.bindLong(3, value.getVersion());
      }
    };
    new EntityDeletionOrUpdateAdapter<AmyCareSubscriptionEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `amy_care_subscription` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmyCareSubscriptionEntity value) {
        stmt.bindLong(1, value.getVersion());
      }
    };
    new EntityDeletionOrUpdateAdapter<AmyCareSubscriptionEntity>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `amy_care_subscription` SET `active` = ?,`uuid` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AmyCareSubscriptionEntity value) {
        stmt.bindLong(1, value.getActive() ? 1 : 0);
        stmt.bindString(2, value.getUuid());
        stmt.bindLong(3, value.getVersion());
        stmt.bindLong(4, value.getVersion());
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM amy_care_subscription";
        return _query;
      }
    };
  }

  @Override
  public void saveSubscription(final AmyCareSubscriptionEntity subscription) {
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(subscription);
      this.database.setTransactionSuccessful();
    } finally {
      // endTransaction() sits in finally, so it runs even when the insert or
      // setTransactionSuccessful() throws.
      this.database.endTransaction();
    }
  }

  @Override
  public void saveEntitlements(final BaseEntity... entitlements) {
    this.database.beginTransaction();
    try {
      // The whole DefaultImpls call runs between a single beginTransaction() and
      // setTransactionSuccessful(), with endTransaction() in finally.
      EntitlementDao.DefaultImpls.saveEntitlements(this, entitlements);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public AmyCareSubscriptionEntity getSubscription() {
    // LIMIT 1 without ORDER BY, so when several versions are stored, SQLite decides which row is
    // returned.
    final String _sql = "SELECT * FROM amy_care_subscription LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      // The id column is read back as the entity's version, mirroring the binding in insert.
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("id");
      final AmyCareSubscriptionEntity _result;
      if(_cursor.moveToFirst()) {
        final boolean _tmpActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActive);
        _tmpActive = _tmp != 0;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        // The constructor takes only active and uuid, and version is set afterwards from id; for
        // example, a row with active 1 and id 2 yields active true and version 2.
        _result = new AmyCareSubscriptionEntity(_tmpActive,_tmpUuid);
        _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
      } else {
        // An empty table gives null rather than an exception, so callers have to check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
