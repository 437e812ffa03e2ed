/*
 * Dependency-injection factory that keeps four providers and builds a new NavMenu on each get
 * call. The account manager, app config, shared preferences and context are drawn from the
 * providers at that moment. Instances come only from the static create method, because the
 * constructor is private.
 */
package com.yahoo.apps.yahooapp.view.sidebar;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import javax.inject.Provider;

public final class SettingsViewModel_Factory
    implements Factory
{

    private SettingsViewModel_Factory(Provider<YahooAccountManager> provider, Provider<AppConfig> provider1, Provider<SharedPreferences> provider2, Provider<Context> provider3)
    {
        accountProvider = provider;
        utilProvider = provider1;
        prefsProvider = provider2;
        contextProvider = provider3;
    }

    public static SettingsViewModel_Factory create(Provider<YahooAccountManager> provider, Provider<AppConfig> provider1, Provider<SharedPreferences> provider2, Provider<Context> provider3)
    {
        return new SettingsViewModel_Factory(provider, provider1, provider2, provider3);
    }

    @Override
    public final Object get()
    {
        // Every call asks each provider again, so each NavMenu receives what the providers hand
        // out now, not values captured when create ran.
        return new NavMenu(accountProvider.get(), utilProvider.get(), prefsProvider.get(), contextProvider.get());
    }

    private final Provider<YahooAccountManager> accountProvider;
    private final Provider<Context> contextProvider;
    private final Provider<SharedPreferences> prefsProvider;
    private final Provider<AppConfig> utilProvider;
}
