package com.ixrorio.babymonitor.model.database;

import androidx.room.g_2;
import androidx.room.j_2;
import androidx.room.l_2;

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
   * The DAO fields are volatile so that a thread passing the unsynchronized null check sees a
   * fully constructed DAO.
   */
  private volatile EntitlementDao subscriptionDao;

  private volatile SessionDao sessionDao;

  private volatile SkuDetailsDao skuDetailsDao;

  @Override
  public EntitlementDao subscriptionDao() {
    if (subscriptionDao != null) {
      return subscriptionDao;
    } else {
      // The second null check inside the lock stops two threads that both saw null from creating
      // two different DAO instances.
      synchronized(this) {
        if(subscriptionDao == null) {
          subscriptionDao = new SubscriptionDaoImpl(this);
        }
        return subscriptionDao;
      }
    }
  }

  @Override
  public SessionDao sessionDao() {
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
  protected g_2 d() {
    // Names the same three tables that the CREATE statements below make. Keep the two lists in
    // step.
    return new g_2(this, "amy_care_subscription","SkuDetailsEntity","SessionEntity");
  }

  @Override
  protected e.r.a.c a(androidx.room.a config) {
    final l_2 _openCallback = new l_2(config, new l_2.a(2) {
      @Override
      public void a(e.r.a.b _db) {
        // IF NOT EXISTS lets these statements run against a file where some of the tables already
        // exist without failing.
        _db.b("CREATE TABLE IF NOT EXISTS `amy_care_subscription` (`active` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS `SkuDetailsEntity` (`sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        _db.b("CREATE TABLE IF NOT EXISTS `SessionEntity` (`id` TEXT NOT NULL, `sessionStartDate` INTEGER NOT NULL, `sessionEndDate` INTEGER, `sessionLength` INTEGER, PRIMARY KEY(`id`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash literal is also the first string passed to l_2 below. The two must stay
        // identical.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ee487e3c21cfa54eaba91c0b5d3e1c6a\")");
      }

      @Override
      public void b(e.r.a.b _db) {
        // Only the three entity tables are dropped. room_master_table is left in place.
        _db.b("DROP TABLE IF EXISTS `amy_care_subscription`");
        _db.b("DROP TABLE IF EXISTS `SkuDetailsEntity`");
        _db.b("DROP TABLE IF EXISTS `SessionEntity`");
      }

      @Override
      protected void c(e.r.a.b _db) {
        // g may be null, so it is checked before the loop. The size is read once, before the first
        // call.
        if (AppRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((j_2.b) AppRoomDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(e.r.a.b _db) {
        AppRoomDatabase_Impl.this.a_4 = _db;
        AppRoomDatabase_Impl.this.a(_db);
        if (AppRoomDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = AppRoomDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((j_2.b) AppRoomDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what is actually in the
      // file. Any difference throws IllegalStateException and prints both shapes.
      @Override
      protected void g(e.r.a.b _db) {
        final HashMap<String, androidx.room.q.d_2.a> _columnsamy_care_subscription = new HashMap<String, androidx.room.q.d_2.a>(3);
        // The arguments mirror the CREATE statement. NOT NULL columns pass true, and the
        // primary-key column passes 1 where the others pass 0. Changing a column in the CREATE
        // statement without changing it here makes this check throw.
        _columnsamy_care_subscription.put("active", new androidx.room.q.d_2.a("active", "INTEGER", true, 0));
        _columnsamy_care_subscription.put("uuid", new androidx.room.q.d_2.a("uuid", "TEXT", true, 0));
        _columnsamy_care_subscription.put("id", new androidx.room.q.d_2.a("id", "INTEGER", true, 1));
        final HashSet<androidx.room.q.d_2.b> _foreignKeysamy_care_subscription = new HashSet<androidx.room.q.d_2.b>(0);
        final HashSet<androidx.room.q.d_2.d_3> _indicesamy_care_subscription = new HashSet<androidx.room.q.d_2.d_3>(0);
        final androidx.room.q.d_2 _infoamy_care_subscription = new androidx.room.q.d_2("amy_care_subscription", _columnsamy_care_subscription, _foreignKeysamy_care_subscription, _indicesamy_care_subscription);
        final androidx.room.q.d_2 _existingamy_care_subscription = androidx.room.q.d_2.a(_db, "amy_care_subscription");
        if (! _infoamy_care_subscription.equals(_existingamy_care_subscription)) {
          throw new IllegalStateException("Migration didn't properly handle amy_care_subscription(com.ixrorio.babymonitor.model.database.entities.AmyCareSubscriptionEntity).\n"
                  + " Expected:\n" + _infoamy_care_subscription + "\n"
                  + " Found:\n" + _existingamy_care_subscription);
        }
        final HashMap<String, androidx.room.q.d_2.a> _columnsSkuDetailsEntity = new HashMap<String, androidx.room.q.d_2.a>(6);
        _columnsSkuDetailsEntity.put("sku", new androidx.room.q.d_2.a("sku", "TEXT", true, 1));
        // Every column except sku is nullable in the CREATE statement, so these pass false.
        _columnsSkuDetailsEntity.put("type", new androidx.room.q.d_2.a("type", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("price", new androidx.room.q.d_2.a("price", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("title", new androidx.room.q.d_2.a("title", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("description", new androidx.room.q.d_2.a("description", "TEXT", false, 0));
        _columnsSkuDetailsEntity.put("originalJson", new androidx.room.q.d_2.a("originalJson", "TEXT", false, 0));
        final HashSet<androidx.room.q.d_2.b> _foreignKeysSkuDetailsEntity = new HashSet<androidx.room.q.d_2.b>(0);
        final HashSet<androidx.room.q.d_2.d_3> _indicesSkuDetailsEntity = new HashSet<androidx.room.q.d_2.d_3>(0);
        final androidx.room.q.d_2 _infoSkuDetailsEntity = new androidx.room.q.d_2("SkuDetailsEntity", _columnsSkuDetailsEntity, _foreignKeysSkuDetailsEntity, _indicesSkuDetailsEntity);
        final androidx.room.q.d_2 _existingSkuDetailsEntity = androidx.room.q.d_2.a(_db, "SkuDetailsEntity");
        if (! _infoSkuDetailsEntity.equals(_existingSkuDetailsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SkuDetailsEntity(com.ixrorio.babymonitor.model.database.entities.SkuDetailsEntity).\n"
                  + " Expected:\n" + _infoSkuDetailsEntity + "\n"
                  + " Found:\n" + _existingSkuDetailsEntity);
        }
        final HashMap<String, androidx.room.q.d_2.a> _columnsSessionEntity = new HashMap<String, androidx.room.q.d_2.a>(4);
        _columnsSessionEntity.put("id", new androidx.room.q.d_2.a("id", "TEXT", true, 1));
        _columnsSessionEntity.put("sessionStartDate", new androidx.room.q.d_2.a("sessionStartDate", "INTEGER", true, 0));
        // sessionEndDate and sessionLength are the only nullable columns here, and the false flag
        // matches that.
        _columnsSessionEntity.put("sessionEndDate", new androidx.room.q.d_2.a("sessionEndDate", "INTEGER", false, 0));
        _columnsSessionEntity.put("sessionLength", new androidx.room.q.d_2.a("sessionLength", "INTEGER", false, 0));
        final HashSet<androidx.room.q.d_2.b> _foreignKeysSessionEntity = new HashSet<androidx.room.q.d_2.b>(0);
        final HashSet<androidx.room.q.d_2.d_3> _indicesSessionEntity = new HashSet<androidx.room.q.d_2.d_3>(0);
        final androidx.room.q.d_2 _infoSessionEntity = new androidx.room.q.d_2("SessionEntity", _columnsSessionEntity, _foreignKeysSessionEntity, _indicesSessionEntity);
        final androidx.room.q.d_2 _existingSessionEntity = androidx.room.q.d_2.a(_db, "SessionEntity");
        if (! _infoSessionEntity.equals(_existingSessionEntity)) {
          throw new IllegalStateException("Migration didn't properly handle SessionEntity(com.ixrorio.babymonitor.model.database.entities.SessionEntity).\n"
                  + " Expected:\n" + _infoSessionEntity + "\n"
                  + " Found:\n" + _existingSessionEntity);
        }
      }
    }, "ee487e3c21cfa54eaba91c0b5d3e1c6a", "b5d2901896daf0615abcb4e610b936d1");
    final e.r.a.c.b.a _configBuilder = e.r.a.c.b.a(config.b);
    _configBuilder.a(config.c);
    // _openCallback reaches the helper only through this builder, so the create, drop and check
    // methods above depend on this call.
    _configBuilder.a(_openCallback);
    final e.r.a.c.b _sqliteConfig = _configBuilder.a();
    final e.r.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }
}
