/*
 * Dagger factory that creates a new WeatherLocationSearchViewModel on each get call, passing the
 * CouponsConfig from its provider. That constructor starts the search subscription at once.
 */
package com.yahoo.apps.yahooapp.viewmodel.weather;

import com.yahoo.apps.yahooapp.injection2.CouponsConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherLocationSearchViewModelFactory implements Factory {
    private final Provider<CouponsConfig> locationRepositoryProvider;

    public WeatherLocationSearchViewModelFactory(Provider<CouponsConfig> locationRepositoryProvider) {
        this.locationRepositoryProvider = locationRepositoryProvider;
    }

    @Override
    public final Object get() {
        return new WeatherLocationSearchViewModel((CouponsConfig) this.locationRepositoryProvider.get());
    }
}
