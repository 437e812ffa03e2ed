package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.NewsRepository3;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.a.a_2;

// Builds a TravelStreamViewModel from the injected providers.
public final class TravelStreamViewModelFactory implements c.b.d_2
{
  /**
   * One provider per TravelStreamViewModel constructor argument; each is read only inside get().
   */
  private final a_2<ContentApiService> contentApiServiceProvider;
  private final a_2<AppConfig> yahooAppConfigProvider;
  private final a_2<Context> appContextProvider;
  private final a_2<NewsRepository3> contentRepositoryProvider;
  private final a_2<YahooAccountManager> accountManagerProvider;

  public TravelStreamViewModelFactory(a_2<ContentApiService> contentApiService,
                                    a_2<AppConfig> yahooAppConfig,
                                    a_2<Context> appContext,
                                    a_2<NewsRepository3> contentRepository,
                                    a_2<YahooAccountManager> accountManager)
  {
    contentApiServiceProvider = contentApiService;
    yahooAppConfigProvider = yahooAppConfig;
    appContextProvider = appContext;
    contentRepositoryProvider = contentRepository;
    accountManagerProvider = accountManager;
  }

  /**
   * Every call asks each provider for a value and builds a new view model. Arguments go in the
   * constructor's order: service, config, context, repository, account manager.
   */
  @Override
  public final Object get()
  {
    return new TravelStreamViewModel(contentApiServiceProvider.get(),
        yahooAppConfigProvider.get(), appContextProvider.get(), contentRepositoryProvider.get(),
        accountManagerProvider.get());
  }
}
