/*
 * Dagger factory that builds a HomeModuleLoader from nine injected providers. The constructor only
 * stores the providers, and nothing is resolved until get is called. Each get call asks every
 * provider for a value and passes the values, in constructor order, to a new HomeModuleLoader.
 * Callers therefore receive a new loader per call, though whether its arguments are new depends on
 * how each provider is scoped.
 */
package com.yahoo.apps.yahooapp.view.home.feed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.injection2.WeatherRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import javax.inject.Provider;

public final class HomeViewModelFactory implements dagger.internal.Factory {

    private final Provider<Context> context;
    private final Provider<HomeFragment> repository;
    private final Provider<WeatherRepository> sessionManager;
    private final Provider<ViewModelProvider.Factory> viewModelFactory;
    private final Provider<AppConfig> utilManager;
    private final Provider<SharedPreferences> preferences;
    private final Provider<CouponsConfig> settings;
    private final Provider<ModuleManager> viewTypeProvider;
    private final Provider<YahooAccountManager> accountProvider;

    public HomeViewModelFactory(Provider<Context> context, Provider<HomeFragment> repository,
                                Provider<WeatherRepository> sessionManager,
                                Provider<ViewModelProvider.Factory> viewModelFactory,
                                Provider<AppConfig> utilManager,
                                Provider<SharedPreferences> preferences, Provider<CouponsConfig> settings,
                                Provider<ModuleManager> viewTypeProvider, Provider<YahooAccountManager> accountProvider) {
        this.context = context;
        this.repository = repository;
        this.sessionManager = sessionManager;
        this.viewModelFactory = viewModelFactory;
        this.utilManager = utilManager;
        this.preferences = preferences;
        this.settings = settings;
        this.viewTypeProvider = viewTypeProvider;
        this.accountProvider = accountProvider;
    }

    @Override
    public final Object get() {
        // Go by each provider's generic type, not its field name, when matching these arguments to
        // HomeModuleLoader's parameters.
        return new HomeModuleLoader(context.get(), repository.get(), sessionManager.get(),
            viewModelFactory.get(), utilManager.get(), preferences.get(), settings.get(),
            viewTypeProvider.get(), accountProvider.get());
    }
}
