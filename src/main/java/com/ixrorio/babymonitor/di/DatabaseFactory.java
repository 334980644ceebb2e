/*
 * Supplies the AppRoomDatabase by calling DatabaseModule.provideDatabase, which needs no other
 * binding, and throws a NullPointerException if the module returns null.
 */
package com.ixrorio.babymonitor.di;

import com.ixrorio.babymonitor.model.database.AppRoomDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<AppRoomDatabase> {
  private final DatabaseModule module;

  public DatabaseFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public AppRoomDatabase get() {
    // This class caches nothing, so whether callers share one database depends on what the module
    // returns.
    return provideDatabase(module);
  }

  public static DatabaseFactory create(DatabaseModule module) {
    return new DatabaseFactory(module);
  }

  public static AppRoomDatabase provideDatabase(DatabaseModule instance) {
    return Preconditions.checkNotNull(instance.provideDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
