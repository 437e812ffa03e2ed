/*
 * Exposes TrustKit availability as a Boolean by calling DatabaseModule.isTrustKitAvailable on
 * every get(), without caching.
 */
package com.yahoo.android.vemodule.di.modules;

import dagger.internal.Factory;

public final class TrustKitAvailableFactory implements Factory<Boolean>
{
  private final DatabaseModule module;

  public TrustKitAvailableFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public final Boolean get()
  {
    return DatabaseModule.isTrustKitAvailable();
  }
}
