package com.yahoo.apps.yahooapp.video;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

/**
 * Each get() builds a new VEModuleManager and queries all three providers again.
 */
public final class VEModuleManagerFactory
  implements c.b.d_2
{
  private final javax.a.a_2<YahooAccountManager> accountProvider;
  private final javax.a.a_2<AppConfig> configProvider;
  private final javax.a.a_2<Context> contextProvider;
  
  private VEModuleManagerFactory(javax.a.a_2<Context> contextProvider, javax.a.a_2<YahooAccountManager> accountProvider, javax.a.a_2<AppConfig> configProvider)
  {
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.configProvider = configProvider;
  }
  
  public static VEModuleManagerFactory create(javax.a.a_2<Context> contextProvider, javax.a.a_2<YahooAccountManager> accountProvider, javax.a.a_2<AppConfig> configProvider)
  {
    return new VEModuleManagerFactory(contextProvider, accountProvider, configProvider);
  }
  
  @Override
  public final Object get()
  {
    VEModuleManager manager = new VEModuleManager(contextProvider.get());
    // These fields are set only after the constructor returns, so the constructor must not read
    // accountManager or yahooAppConfig.
    manager.accountManager = accountProvider.get();
    manager.yahooAppConfig = configProvider.get();
    return manager;
  }
}
