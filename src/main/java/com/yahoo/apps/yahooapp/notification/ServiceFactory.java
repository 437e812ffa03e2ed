/*
 * Dagger factory that builds a PushSubscriptionManager from six injected providers. create only
 * stores the providers, and nothing is resolved until get() is called. Each get() call pulls a
 * current value from every provider and constructs a new manager, so callers that need one shared
 * manager must cache it themselves. The field names do not follow the types they hold, so go by
 * the types when editing.
 */
package com.yahoo.apps.yahooapp.notification;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.InsightsRepository;
import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class ServiceFactory implements Factory {

  /**
   * Providers are held rather than values, so a dependency is created or looked up only when get()
   * runs.
   */
  private final Provider<Context> contextProvider;
  private final Provider<YahooAccountManager> accountProvider;
  private final Provider<InsightsRepository> newsServiceProvider;
  private final Provider<NewsRepository2> userProvider;
  private final Provider<TechCrunchRepository> storageProvider;
  private final Provider<AppConfig> loggerProvider;

  private ServiceFactory(Provider<Context> contextProvider,
      Provider<YahooAccountManager> accountProvider,
      Provider<InsightsRepository> newsServiceProvider,
      Provider<NewsRepository2> userProvider,
      Provider<TechCrunchRepository> storageProvider,
      Provider<AppConfig> loggerProvider) {
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.newsServiceProvider = newsServiceProvider;
    this.userProvider = userProvider;
    this.storageProvider = storageProvider;
    this.loggerProvider = loggerProvider;
  }

  public static ServiceFactory create(Provider<Context> contextProvider,
      Provider<YahooAccountManager> accountProvider,
      Provider<InsightsRepository> newsServiceProvider,
      Provider<NewsRepository2> userProvider,
      Provider<TechCrunchRepository> storageProvider,
      Provider<AppConfig> loggerProvider) {
    return new ServiceFactory(contextProvider, accountProvider, newsServiceProvider,
        userProvider, storageProvider, loggerProvider);
  }

  @Override
  public final Object get() {
    // The arguments go in the order context, account manager, insights repository, news
    // repository, the third repository, then app config; this must match PushSubscriptionManager's
    // constructor parameter order.
    return new PushSubscriptionManager(contextProvider.get(),
        accountProvider.get(), newsServiceProvider.get(), userProvider.get(),
        storageProvider.get(), loggerProvider.get());
  }
}
