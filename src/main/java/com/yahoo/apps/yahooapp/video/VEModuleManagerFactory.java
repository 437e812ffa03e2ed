/*
 * Dagger factory that builds a new VEModuleManager on each get(). It creates the manager from the
 * context provider and then fills its accountManager and yahooAppConfig fields, so managers from
 * here have both set before they are returned. Instances come only from create(), because the
 * constructor is private.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VEModuleManagerFactory
  implements Factory
{
  private final Provider<YahooAccountManager> accountProvider;
  private final Provider<AppConfig> configProvider;
  private final Provider<Context> contextProvider;
  
  private VEModuleManagerFactory(Provider<Context> contextProvider, Provider<YahooAccountManager> accountProvider, Provider<AppConfig> configProvider)
  {
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.configProvider = configProvider;
  }
  
  public static VEModuleManagerFactory create(Provider<Context> contextProvider, Provider<YahooAccountManager> accountProvider, Provider<AppConfig> configProvider)
  {
    return new VEModuleManagerFactory(contextProvider, accountProvider, configProvider);
  }
  
  @Override
  public final Object get()
  {
    // Each call makes a separate manager, and each one registers itself with its own module.
    VEModuleManager manager = new VEModuleManager(contextProvider.get());
    manager.accountManager = accountProvider.get();
    manager.yahooAppConfig = configProvider.get();
    return manager;
  }
}
