/*
 * Implements the app's Room database over three tables: amy_care_subscription, SkuDetailsEntity
 * and SessionEntity. createOpenHelper builds an open helper whose delegate creates, drops and
 * checks those tables, and onOpen stores the opened database and starts change tracking before
 * user callbacks run. The three DAO accessors each build their DAO lazily, once, and pass this
 * database to it for every transaction and query. The same three table names appear in
 * clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and validateMigration,
 * so adding or renaming a table means changing all five together.
 */
package com.ixrorio.babymonitor.model.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixrorio.babymonitor.model.database.dao.EntitlementDao;
import com.ixrorio.babymonitor.model.database.dao.SessionDao;
import com.ixrorio.babymonitor.model.database.dao.SessionDaoImpl;
import com.ixrorio.babymonitor.model.database.dao.SkuDetailsDao;
import com.ixrorio.babymonitor.model.database.dao.SkuDetailsDaoImpl;
import com.ixrorio.babymonitor.model.database.dao.SubscriptionDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Volatile, so a DAO assigned inside the synchronized block is seen fully built by threads that
   * read the field on the unlocked fast path; the two fields below follow the same rule.
   */
  private volatile EntitlementDao subscriptionDao;

  private volatile SessionDao sessionDao;

  private volatile SkuDetailsDao skuDetailsDao;

  @Override
  public EntitlementDao subscriptionDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // null check inside the lock stops two threads that both saw null from building two DAOs.
    if (subscriptionDao != null) {
      return subscriptionDao;
    } else {
      synchronized(this) {
        if(subscriptionDao == null) {
          // The declared type is EntitlementDao, and SubscriptionDaoImpl is the class that
          // implements it for this database.
          subscriptionDao = new SubscriptionDaoImpl(this);
        }
        return subscriptionDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
    // Same double-checked pattern as subscriptionDao(), also locking on this database instance.
    if (sessionDao != null) {
      return sessionDao;
    } else {
      synchronized(this) {
        if(sessionDao == null) {
          sessionDao = new SessionDaoImpl(this);
        }
        return sessionDao;
      }
    }
  }

  @Override
  public SkuDetailsDao skuDetailsDao() {
    // Same double-checked pattern, so at most one SkuDetailsDaoImpl is built per database
    // instance.
    if (skuDetailsDao != null) {
      return skuDetailsDao;
    } else {
      synchronized(this) {
        if(skuDetailsDao == null) {
          skuDetailsDao = new SkuDetailsDaoImpl(this);
        }
        return skuDetailsDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // The three DELETEs share one transaction, so if any of them throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back all three.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Only rows are removed; the tables and the room_master_table row stay, so the schema still
      // matches on the next open.
      _db.execSQL("DELETE FROM `amy_care_subscription`");
      _db.execSQL("DELETE FROM `SkuDetailsEntity`");
      _db.execSQL("DELETE FROM `SessionEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This list must name every table created below, or writes to a missing table would never be
    // reported to observers.
    return new InvalidationTracker(this, "amy_care_subscription","SkuDetailsEntity","SessionEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 is the schema version that RoomOpenHelper compares with the version stored in the file
    // to decide whether to create the tables, migrate them or only check them.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the INTEGER primary key, and SubscriptionDaoImpl fills it from the entity's
        // version; active holds 1 or 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `amy_care_subscription` (`active` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // sku is the only NOT NULL column, and the other five accept the NULLs that
        // SkuDetailsDaoImpl binds when a getter returns null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SkuDetailsEntity` (`sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        // sessionEndDate and sessionLength are nullable, so saveSession can store a session with
        // no end and endSession can later set sessionEndDate by id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SessionEntity` (`id` TEXT NOT NULL, `sessionStartDate` INTEGER NOT NULL, `sessionEndDate` INTEGER, `sessionLength` INTEGER, PRIMARY KEY(`id`))");
        // The table holds one row, id 42, which the next statement inserts or overwrites.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is also the first string passed to RoomOpenHelper below. The two must stay
        // identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ee487e3c21cfa54eaba91c0b5d3e1c6a\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here, only the three entity tables.
        _db.execSQL("DROP TABLE IF EXISTS `amy_care_subscription`");
        _db.execSQL("DROP TABLE IF EXISTS `SkuDetailsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SessionEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so it is checked before the loop. The size is read once, before the first
        // call.
        if (AppRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before the callbacks loop, so a
        // callback that queries or observes tables finds them ready.
        AppRoomDatabase_Impl.this.mDatabase = _db;
        AppRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table, an expected TableInfo is built and compared with TableInfo.read from
        // disk, and the first mismatch throws with both listed. Each Column gives name, type,
        // notNull and primary-key position, where 0 means not part of the key and 1 means the
        // first key column.
        final HashMap<String, TableInfo.Column> _columnsamy_care_subscription = new HashMap<String, TableInfo.Column>(3);
        _columnsamy_care_subscription.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsamy_care_subscription.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        _columnsamy_care_subscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys and no
        // indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysamy_care_subscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesamy_care_subscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoamy_care_subscription = new TableInfo("amy_care_subscription", _columnsamy_care_subscription, _foreignKeysamy_care_subscription, _indicesamy_care_subscription);
        final TableInfo _existingamy_care_subscription = TableInfo.read(_db, "amy_care_subscription");
        if (! _infoamy_care_subscription.equals(_existingamy_care_subscription)) {
          throw new IllegalStateException("Migration didn't properly handle amy_care_subscription(com.ixrorio.babymonitor.model.database.entities.AmyCareSubscriptionEntity).\n"
                  + " Expected:\n" + _infoamy_care_subscription + "\n"
                  + " Found:\n" + _existingamy_care_subscription);
        }
        // Six entries for six columns: only sku is notNull, and it is key position 1.
        final HashMap<String, TableInfo.Column> _columnsSkuDetailsEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsSkuDetailsEntity.put("sku", new TableInfo.Column("sku", "TEXT", true, 1));
        _columnsSkuDetailsEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkuDetailsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkuDetailsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkuDetailsEntity = new TableInfo("SkuDetailsEntity", _columnsSkuDetailsEntity, _foreignKeysSkuDetailsEntity, _indicesSkuDetailsEntity);
        final TableInfo _existingSkuDetailsEntity = TableInfo.read(_db, "SkuDetailsEntity");
        if (! _infoSkuDetailsEntity.equals(_existingSkuDetailsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SkuDetailsEntity(com.ixrorio.babymonitor.model.database.entities.SkuDetailsEntity).\n"
                  + " Expected:\n" + _infoSkuDetailsEntity + "\n"
                  + " Found:\n" + _existingSkuDetailsEntity);
        }
        // Here id is TEXT with key position 1, unlike the INTEGER id of amy_care_subscription, and
        // the two nullable columns match the CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsSessionEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsSessionEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsSessionEntity.put("sessionStartDate", new TableInfo.Column("sessionStartDate", "INTEGER", true, 0));
        _columnsSessionEntity.put("sessionEndDate", new TableInfo.Column("sessionEndDate", "INTEGER", false, 0));
        _columnsSessionEntity.put("sessionLength", new TableInfo.Column("sessionLength", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionEntity = new TableInfo("SessionEntity", _columnsSessionEntity, _foreignKeysSessionEntity, _indicesSessionEntity);
        final TableInfo _existingSessionEntity = TableInfo.read(_db, "SessionEntity");
        if (! _infoSessionEntity.equals(_existingSessionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SessionEntity(com.ixrorio.babymonitor.model.database.entities.SessionEntity).\n"
                  + " Expected:\n" + _infoSessionEntity + "\n"
                  + " Found:\n" + _existingSessionEntity);
        }
      }
    }, "ee487e3c21cfa54eaba91c0b5d3e1c6a", "b5d2901896daf0615abcb4e610b936d1");
    // The helper itself comes from the configured factory under config.name; attaching
    // _openCallback is what routes create, open and version changes to the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _configBuilder.name(config.name);
    _configBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _configBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
