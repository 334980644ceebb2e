/*
 * Stores and reads product detail rows in SkuDetailsEntity. saveSkuDetailsEntity inserts or
 * overwrites one row keyed by sku, getAllSkuDetails returns only the rows whose type is 'subs',
 * and clearSkuDetails deletes every row. saveSkuDetails hands a billing SkuDetails object to the
 * interface's default implementation inside one transaction. Every write runs in a transaction on
 * the shared RoomDatabase, and clearSkuDetails reuses one prepared DELETE that each call acquires
 * and then releases.
 */
package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrorio.babymonitor.model.database.entity.SkuDetailsEntity;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsDaoImpl implements SkuDetailsDao {
  private final RoomDatabase database;

  /**
   * Built once per DAO and reused by every saveSkuDetailsEntity call.
   */
  private final EntityInsertionAdapter<SkuDetailsEntity> insertionAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public SkuDetailsDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SkuDetailsEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE on sku: saving a sku that already exists replaces its whole row, so a field
        // bound as NULL erases the value stored there.
        return "INSERT OR REPLACE INTO `SkuDetailsEntity`(`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SkuDetailsEntity value) {
        // Each getter maps to bindNull or bindString at its column's position, 1 to 6, in the
        // INSERT list.
        if (value.getSku() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSku());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginalJson());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM skudetailsentity";
        return _query;
      }
    };
  }

  @Override
  public void saveSkuDetailsEntity(final SkuDetailsEntity skuDetailsEntity) {
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(skuDetailsEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<SkuDetailsEntity> getAllSkuDetails() {
    // Rows whose type is NULL or anything other than 'subs' are left out, so the list can be empty
    // even when the table has rows.
    final String _sql = "SELECT * FROM SkuDetailsEntity WHERE type = 'subs'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfOriginalJson = _cursor.getColumnIndexOrThrow("originalJson");
      // getCount() only sizes the list; no matching rows gives an empty list, never null.
      final List<SkuDetailsEntity> _result = new ArrayList<SkuDetailsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpSku;
        _tmpSku = _cursor.getString(_cursorIndexOfSku);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpOriginalJson;
        _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        final SkuDetailsEntity _item;
        // Values pass to the constructor in column order: sku, type, price, title, description,
        // originalJson.
        _item = new SkuDetailsEntity(_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SkuDetails saveSkuDetails(final SkuDetails skuDetails) {
    this.database.beginTransaction();
    try {
      // DefaultImpls runs between beginTransaction() and setTransactionSuccessful(), and
      // endTransaction() in finally runs even if it throws.
      SkuDetailsDao.DefaultImpls.saveSkuDetails(this, skuDetails);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }

    // The argument itself is returned, not a value read back from the table.
    return skuDetails;
  }

  @Override
  public void clearSkuDetails() {
    // The statement is taken before the transaction begins.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      // Deletes every row in the table, and the count of deleted rows is not used.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // The statement is handed back after endTransaction() so the same deleteAllStatement can be reused on the
      // next call.
      deleteAllStatement.release(_stmt);
    }
  }
}
