/*
 * Dagger factory that builds a new TechCrunchStream each time get is called, resolving the five
 * dependency providers only during that call.
 */
package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;


public final class TechCrunchStreamFactory implements Factory {
    /**
     * Held as providers rather than instances, so each get call receives whatever the provider
     * supplies at that time.
     */
    private final Provider<ContentApiService> contentApiServiceProvider;
    private final Provider<AppConfig> yahooAppConfigProvider;
    private final Provider<Context> appContextProvider;
    private final Provider<ContentRepository> contentRepositoryProvider;
    private final Provider<YahooAccountManager> accountManagerProvider;

    @Override
    public final Object get() {
        // Order matches the TechCrunchStream constructor: service, config, context, repository,
        // account manager. The types all differ, so a swap would not compile.
        return new TechCrunchStream(this.contentApiServiceProvider.get()
                , this.yahooAppConfigProvider.get()
                , this.appContextProvider.get()
                , this.contentRepositoryProvider.get()
                , this.accountManagerProvider.get());
    }

    /**
     * Just stores the providers; none is invoked or null-checked until get.
     */
    public TechCrunchStreamFactory(Provider<ContentApiService> contentApiServiceProvider,
                                   Provider<AppConfig> yahooAppConfigProvider,
                                   Provider<Context> appContextProvider,
                                   Provider<ContentRepository> contentRepositoryProvider,
                                   Provider<YahooAccountManager> accountManagerProvider) {
        this.contentApiServiceProvider = contentApiServiceProvider;
        this.yahooAppConfigProvider = yahooAppConfigProvider;
        this.appContextProvider = appContextProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.accountManagerProvider = accountManagerProvider;
    }
}
