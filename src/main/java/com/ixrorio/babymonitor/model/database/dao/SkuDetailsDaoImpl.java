package com.ixrorio.babymonitor.model.database.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.n_2;

import com.ixrorio.babymonitor.model.database.entity.SkuDetailsEntity;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsDaoImpl implements SkuDetailsDao {
  private final j_2 database;

  private final androidx.room.c<SkuDetailsEntity> insertionAdapter;

  private final n_2 deleteAllStatement;

  public SkuDetailsDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<SkuDetailsEntity>(database) {
      @Override
      public String c() {
        // OR REPLACE overwrites the row with the same sku, so saving a sku again keeps only the
        // latest details.
        return "INSERT OR REPLACE INTO `SkuDetailsEntity`(`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void a(e.r.a.f_2 stmt, SkuDetailsEntity value) {
        if (value.getSku() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getSku());
        }
        if (value.getType() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getOriginalJson());
        }
      }
    };
    this.deleteAllStatement = new n_2(database) {
      @Override
      public String c() {
        final String _query = "DELETE FROM skudetailsentity";
        return _query;
      }
    };
  }

  @Override
  public void saveSkuDetailsEntity(final SkuDetailsEntity skuDetailsEntity) {
    this.database.c();
    try {
      insertionAdapter.a(skuDetailsEntity);
      this.database.k();
    } finally {
      this.database.e();
    }
  }

  @Override
  public List<SkuDetailsEntity> getAllSkuDetails() {
    // Only rows whose type is exactly 'subs' are returned. A row with a NULL type is never
    // matched, because NULL = 'subs' is not true in SQL.
    final String _sql = "SELECT * FROM SkuDetailsEntity WHERE type = 'subs'";
    final m_2 _statement = m_2.b(_sql, 0);
    final Cursor _cursor = database.a(_statement);
    try {
      final int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow("sku");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfOriginalJson = _cursor.getColumnIndexOrThrow("originalJson");
      // The list is sized from the cursor's row count. When nothing matches, an empty list is
      // returned, not null.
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
        _item = new SkuDetailsEntity(_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public com.android.billingclient.api.m_2 insertSkuDetails(final com.android.billingclient.api.m_2 skuDetails) {
    this.database.c();
    try {
      // DefaultImpls runs between c() and k(), and e() in finally runs even if it throws.
      SkuDetailsDao.DefaultImpls.insertSkuDetails(this, skuDetails);
      this.database.k();
    } finally {
      this.database.e();
    }

    // Returns the same object that was passed in, after the save.
    return skuDetails;
  }

  @Override
  public void clearSkuDetails() {
    // Deletes every row regardless of type, not only the 'subs' rows that getAllSkuDetails reads.
    final e.r.a.f_2 _stmt = deleteAllStatement.a();
    this.database.c();
    try {
      _stmt.i();
      this.database.k();
    } finally {
      this.database.e();
      // The statement is handed back after e() so the same deleteAllStatement can be reused on the
      // next call.
      deleteAllStatement.a(_stmt);
    }
  }
}
