/*
 * Dagger factory that builds a new LifestyleStreamViewModel on each get call and draws one value
 * from each of its five providers. The constructor only stores the providers; nothing is resolved
 * until get runs.
 */
package com.yahoo.apps.yahooapp.lifestyle;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class LifestyleStreamViewModelFactory
  implements Factory
{
  private final Provider<AppConfig> configProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ContentApiService> apiServiceProvider;
  private final Provider<ContentRepository> repositoryProvider;
  private final Provider<YahooAccountManager> accountManagerProvider;
  
  public LifestyleStreamViewModelFactory(Provider<ContentApiService> apiServiceProvider, Provider<AppConfig> configProvider, Provider<Context> contextProvider, Provider<ContentRepository> repositoryProvider, Provider<YahooAccountManager> accountManagerProvider)
  {
    this.apiServiceProvider = apiServiceProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
  }
  
  @Override
  public final Object get() {
    // Arguments follow the view model constructor's order: api service, config, context,
    // repository, account manager. Each has a different type, so a mismatch fails to compile
    // instead of silently wiring the wrong dependency.
    return new LifestyleStreamViewModel(apiServiceProvider.get(), 
      configProvider.get(), contextProvider.get(), repositoryProvider.get(), 
      accountManagerProvider.get());
  }
}
