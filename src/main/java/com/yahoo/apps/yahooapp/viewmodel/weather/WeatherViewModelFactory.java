/*
 * Dagger factory for WeatherViewModel. On every get call it takes the weather repository,
 * SharedPreferences, location repository and Context from its providers and passes them to the
 * constructor in that order. That constructor subscribes to the weather DAO at once, so each get
 * both builds a model and starts its database observation. A null from any provider makes the
 * constructor's parameter checks throw.
 */
package com.yahoo.apps.yahooapp.viewmodel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.injection2.WeatherRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherViewModelFactory implements Factory {
    private final Provider<WeatherRepository> weatherRepositoryProvider;
    private final Provider<SharedPreferences> sharedPreferencesProvider;
    private final Provider<CouponsConfig> locationRepositoryProvider;
    private final Provider<Context> contextProvider;

    public WeatherViewModelFactory(Provider<WeatherRepository> weatherRepositoryProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<CouponsConfig> locationRepositoryProvider, Provider<Context> contextProvider) {
        this.weatherRepositoryProvider = weatherRepositoryProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.locationRepositoryProvider = locationRepositoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object get() {
        // This SharedPreferences is the one fetchWeather first reads saved coordinates from. The
        // repositories' own preferences are separate fields.
        return new WeatherViewModel((WeatherRepository) this.weatherRepositoryProvider.get(), (SharedPreferences) this.sharedPreferencesProvider.get(), (CouponsConfig) this.locationRepositoryProvider.get(), (Context) this.contextProvider.get());
    }
}
