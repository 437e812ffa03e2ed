/*
 * Dagger factory for PoliticsStreamViewModel. It keeps one provider per constructor argument, and
 * on each get() it reads all five providers and builds a new view model from them.
 */
package com.yahoo.apps.yahooapp.politics;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;



public final class PoliticsStreamViewModelFactory implements Factory {
    private final Provider<ContentApiService> contentApiServiceProvider;
    private final Provider<AppConfig> configProvider;
    private final Provider<Context> contextProvider;
    private final Provider<ContentRepository> contentRepositoryProvider;
    private final Provider<YahooAccountManager> accountManagerProvider;

    public PoliticsStreamViewModelFactory(Provider<ContentApiService> contentApiServiceProvider,
            Provider<AppConfig> configProvider, Provider<Context> contextProvider,
            Provider<ContentRepository> contentRepositoryProvider,
            Provider<YahooAccountManager> accountManagerProvider) {
        this.contentApiServiceProvider = contentApiServiceProvider;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public final Object get() {
        // All five providers are read on every call, so an unscoped binding hands a new object to
        // each view model while a scoped one is shared.
        ContentApiService contentApiService = contentApiServiceProvider.get();
        AppConfig yahooAppConfig = configProvider.get();
        Context appContext = contextProvider.get();
        ContentRepository contentRepository = contentRepositoryProvider.get();
        YahooAccountManager accountManager = accountManagerProvider.get();
        // The arguments are passed in the constructor's order: api service, config, context,
        // content repository, account manager.
        return new PoliticsStreamViewModel(contentApiService, yahooAppConfig, appContext, contentRepository, accountManager);
    }
}
