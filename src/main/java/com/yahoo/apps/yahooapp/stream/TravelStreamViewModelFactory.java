/*
 * Dagger calls get to obtain the view model. Each call reads all five providers once, in
 * constructor order, and builds a separate TravelStreamViewModel, whose paged list is created
 * during construction.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;


// Builds a TravelStreamViewModel from the injected providers.
public final class TravelStreamViewModelFactory implements Factory
{
  private final Provider<ContentApiService> contentApiServiceProvider;
  private final Provider<AppConfig> yahooAppConfigProvider;
  private final Provider<Context> appContextProvider;
  private final Provider<ContentRepository> contentRepositoryProvider;
  private final Provider<YahooAccountManager> accountManagerProvider;

  /**
   * The providers are only stored here; none of them is read until get runs.
   */
  public TravelStreamViewModelFactory(Provider<ContentApiService> contentApiService,
                                    Provider<AppConfig> yahooAppConfig,
                                    Provider<Context> appContext,
                                    Provider<ContentRepository> contentRepository,
                                    Provider<YahooAccountManager> accountManager)
  {
    contentApiServiceProvider = contentApiService;
    yahooAppConfigProvider = yahooAppConfig;
    appContextProvider = appContext;
    contentRepositoryProvider = contentRepository;
    accountManagerProvider = accountManager;
  }

  @Override
  public final Object get()
  {
    // The five arguments have distinct types, so passing them out of the constructor's order would
    // fail to compile. Each get call yields a new view model.
    return new TravelStreamViewModel(contentApiServiceProvider.get(),
        yahooAppConfigProvider.get(), appContextProvider.get(), contentRepositoryProvider.get(),
        accountManagerProvider.get());
  }
}
