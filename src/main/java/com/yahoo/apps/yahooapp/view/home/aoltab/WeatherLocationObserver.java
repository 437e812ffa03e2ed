/*
 * Observes the repository location, saves the WOEID carried in each response through
 * LocationUtils, then refreshes the fragment's weather.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse;
import com.yahoo.apps.yahooapp.util.LocationUtils;

final class WeatherLocationObserver<T> implements Observer<LocationResponse> {
    private final AolMainNewsFragment fragment;

    @Override
    public final void onChanged(LocationResponse locationResponse) {
        LocationUtils.saveWoeidFromResponse(locationResponse);
        AolMainNewsFragment.access$refreshWeather(fragment);
    }

    /**
     * Holds a strong reference to the fragment for as long as the observer stays registered.
     */
    WeatherLocationObserver(AolMainNewsFragment aolMainNewsFragment) {
        this.fragment = aolMainNewsFragment;
    }
}
