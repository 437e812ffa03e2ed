/*
 * Builds the Room database for injection by resolving a Context from its provider and passing it
 * to DatabaseModule.createDatabase; the factory keeps no instance, so every get() asks the module
 * again.
 */
package com.yahoo.android.vemodule.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.android.vemodule.models.VERoomDatabase;

import javax.inject.Provider;

public final class DatabaseFactory implements Factory<VERoomDatabase>
{
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(DatabaseModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final VERoomDatabase get()
  {
    return Preconditions.checkNotNull(DatabaseModule.createDatabase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
