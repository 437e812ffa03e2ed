/*
 * Dagger factory that builds a new CanvassManager on each get call, reading the context and
 * account manager from their providers at that moment rather than when the factory is made.
 * Instances come only from create, because the constructor is private.
 */
package com.yahoo.apps.yahooapp.view.canvass;

import android.content.Context;

import dagger.internal.Factory;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;

import javax.inject.Provider;

public final class CanvassManagerFactory
  implements Factory<CanvassManager>
{
  private final Provider<YahooAccountManager> accountManagerProvider;
  private final Provider<Context> contextProvider;
  
  private CanvassManagerFactory(Provider<Context> paramProvider, Provider<YahooAccountManager> paramProvider1)
  {
    this.contextProvider = paramProvider;
    this.accountManagerProvider = paramProvider1;
  }
  
  public static CanvassManagerFactory create(Provider<Context> paramProvider, Provider<YahooAccountManager> paramProvider1)
  {
    return new CanvassManagerFactory(paramProvider, paramProvider1);
  }
  
  @Override
  public final CanvassManager get()
  {
    return new CanvassManager(this.contextProvider.get(), this.accountManagerProvider.get());
  }
}
