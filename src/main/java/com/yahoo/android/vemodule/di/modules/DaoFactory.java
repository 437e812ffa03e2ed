/*
 * Supplies the watch history DAO on request: each get() pulls a database from the injected
 * provider and hands it to DatabaseModule.createDao, so the DAO comes from whatever database that
 * provider yields.
 */
package com.yahoo.android.vemodule.di.modules;

import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaoFactory implements Factory<WatchHistoryDao>
{
  private final DatabaseModule module;

  private final Provider<VERoomDatabase> databaseProvider;

  public DaoFactory(DatabaseModule module, Provider<VERoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public final WatchHistoryDao get()
  {
    // A null DAO from the module stops here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(DatabaseModule.createDao(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
