/*
 * Dagger factory that assembles a LocationWeatherViewModel from three providers, one value per
 * provider on each get call. The weather repository goes to the constructor, and the other two
 * values are written into public fields of the new model.
 */
package com.yahoo.apps.yahooapp.viewmodel.weather;

import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.injection2.WeatherRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds LocationWeatherViewModel with only the repository passed to its constructor. dataSource
 * and yahooAppConfig are assigned afterwards, so they are still unset while that constructor runs.
 */
public final class LocationWeatherViewModelFactory implements Factory {
    private final Provider<WeatherRepository> weatherRepositoryProvider;
    /**
     * Supplies the CouponsConfig that ends up in the model's dataSource field.
     */
    private final Provider<CouponsConfig> locationRepositoryProvider;
    /**
     * Supplies the AppConfig that ends up in the model's yahooAppConfig field.
     */
    private final Provider<AppConfig> preferenceStoreProvider;

    public LocationWeatherViewModelFactory(Provider<WeatherRepository> weatherRepositoryProvider, Provider<CouponsConfig> locationRepositoryProvider, Provider<AppConfig> preferenceStoreProvider) {
        this.weatherRepositoryProvider = weatherRepositoryProvider;
        this.locationRepositoryProvider = locationRepositoryProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public final Object get() {
        // Every get call asks all three providers again, so whether models share these objects
        // depends on how the providers are bound.
        LocationWeatherViewModel weatherViewModel = new LocationWeatherViewModel((WeatherRepository) this.weatherRepositoryProvider.get());
        weatherViewModel.dataSource = (CouponsConfig) this.locationRepositoryProvider.get();
        weatherViewModel.yahooAppConfig = (AppConfig) this.preferenceStoreProvider.get();
        return weatherViewModel;
    }
}
