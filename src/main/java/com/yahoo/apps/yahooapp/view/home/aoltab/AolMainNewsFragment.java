/*
 * Hosts the main news module with a weather summary whose data follows the device location. When
 * fine location permission is held, requestFastLocationUpdates registers weakLocationCallback for
 * quick fixes. Each result goes through onLocationUpdated, which stores the coordinates in shared
 * preferences and calls refreshWeather, and the first result while fastLocationUpdateRequest is
 * set re-registers at the regular interval. Without the permission, onStart instead observes
 * locationRepository, and WeatherLocationObserver saves the returned location and refreshes the
 * weather. Fetched weather reaches the summary layout through WeatherObserver, and onDestroy
 * removes the location updates.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.PermissionUtils;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.weather.WeatherSummaryLayout;
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherViewModel;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class AolMainNewsFragment extends com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflBannerPagerItemFragment {

    public static final String TAG = "AolMainNewsFragment";
    public static final Companion Companion = new Companion();
    /**
     * Maps a view id to the view found for it; getCachedView fills it lazily and onDestroyView
     * empties it.
     */
    private HashMap viewCache;
    /**
     * Set while the fast-interval request is registered; the location callback reads it to switch
     * to the regular interval once, then clears it.
     */
    boolean fastLocationUpdateRequest;
    /**
     * Stays null when onCreate ran without a context, which is why each use checks it first.
     */
    FusedLocationProviderClient fusedLocationClient;
    /**
     * Read without a null check in onStart when fine location permission is missing, so it has to
     * be assigned before the fragment starts.
     */
    public CouponsConfig locationRepository;
    /**
     * The request currently registered; it is replaced when switching from the fast to the regular
     * interval.
     */
    LocationRequest locationRequest;
    private View weatherSummary;
    private WeatherViewModel weatherViewModel;

    // After the first fast fix, switches to the regular update interval.
    private final LocationCallback locationCallback = new LocationCallback() {
        // A null result is ignored. The regular interval values come from config in minutes and
        // are converted, e.g. 15 minutes becomes 900000 ms. The switch happens only if a context
        // exists and fine location is still granted.
        @Override
        public final void onLocationResult(LocationResult result) {
            if (result != null) {
                AolMainNewsFragment.this.onLocationUpdated(result);
                if (AolMainNewsFragment.access$getFastLocationUpdateRequest$p(AolMainNewsFragment.this)) {
                    AolMainNewsFragment fragment = AolMainNewsFragment.this;
                    if (fragment.getContext() != null) {
                        Context context = fragment.getContext();
                        if (PermissionUtils.INSTANCE.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                            // Cleared before re-registering, so later results arriving on the
                            // regular request do not rebuild it again.
                            fragment.fastLocationUpdateRequest = false;
                            fragment.locationRequest = new LocationRequest()
                                    .setInterval(TimeUnit.MINUTES.toMillis(fragment.getYahooAppConfig().getLocationUpdateIntervalMinutes()))
                                    .setFastestInterval(TimeUnit.MINUTES.toMillis(fragment.getYahooAppConfig().getFastestLocationUpdateIntervalMinutes()))
                                    .setPriority(102);
                            FusedLocationProviderClient fusedLocationClient = fragment.fusedLocationClient;
                            if (fusedLocationClient != null) {
                                // Uses the same wrapper as the fast request, so the fused provider
                                // replaces that request instead of adding a second one; callbacks
                                // run on the main looper.
                                fusedLocationClient.requestLocationUpdates(fragment.locationRequest, fragment.weakLocationCallback, Looper.getMainLooper());
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * A single wrapper is passed to every requestLocationUpdates and removeLocationUpdates call,
     * so removal matches the registered callback.
     */
    final MainActivity.LocationCallbackWrapper weakLocationCallback = new MainActivity.LocationCallbackWrapper(locationCallback);

    /**
     * Static bridge that lets WeatherLocationObserver in this package run the private
     * refreshWeather.
     */
    public static final void access$refreshWeather(AolMainNewsFragment fragment) {
        fragment.refreshWeather();
    }

    /**
     * Lets the anonymous location callback read the flag.
     */
    public static final boolean access$getFastLocationUpdateRequest$p(AolMainNewsFragment fragment) {
        return fragment.fastLocationUpdateRequest;
    }

    /**
     * Does nothing without a context or fine location permission. The fast interval from config is
     * passed as milliseconds unchanged, while the fastest interval is converted from minutes. It
     * is called from initContent, onStart and a granted permission result, so it may run several
     * times; each run sets the flag back to true and requests with the same wrapper.
     */
    private void requestFastLocationUpdates() {
        if (getContext() != null) {
            Context context = getContext();
            if (PermissionUtils.INSTANCE.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                fastLocationUpdateRequest = true;
                locationRequest = new LocationRequest()
                        .setInterval(getYahooAppConfig().getFastLocationUpdateInterval())
                        .setFastestInterval(TimeUnit.MINUTES.toMillis(getYahooAppConfig().getFastestLocationUpdateIntervalMinutes()))
                        .setPriority(102);
                FusedLocationProviderClient fusedLocationClient = this.fusedLocationClient;
                if (fusedLocationClient != null) {
                    fusedLocationClient.requestLocationUpdates(locationRequest, weakLocationCallback, Looper.getMainLooper());
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are concatenated as objects, so the log shows their identities rather than
        // their contents.
        Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode + " permissions " + permissions
                + " grantResults " + grantResults);
        // Acts only for request code 100 with a first result of 0,
        // PackageManager.PERMISSION_GRANTED; an empty grantResults, as from a dismissed dialog, is
        // skipped by the length check.
        if (requestCode == 100 && grantResults.length != 0 && grantResults[0] == 0) {
            requestFastLocationUpdates();
            // Even with permission granted, the summary shows FAILED if LocationUtils reports no
            // location available; otherwise it shows LOADING until the weather observer replaces
            // that state.
            if (!LocationUtils.isLocationAvailable()) {
                View view = getView();
                if (view != null) {
                    WeatherSummaryLayout layout = (WeatherSummaryLayout) view.findViewById(R.id.weather_summary);
                    if (layout != null) {
                        WeatherSummaryLayout.applyState(layout, WeatherSummaryLayout.State.FAILED);
                    }
                }
                return;
            }
            View view = getView();
            if (view != null) {
                WeatherSummaryLayout layout = (WeatherSummaryLayout) view.findViewById(R.id.weather_summary);
                if (layout != null) {
                    WeatherSummaryLayout.applyState(layout, WeatherSummaryLayout.State.LOADING);
                }
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_aol_main_module;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        // A null client disables every location request and removal for this instance.
        fusedLocationClient = context != null ? LocationServices.getFusedLocationProviderClient(context) : null;
    }

    @Override
    public final void initContent(View view) {
        super.initContent(view);
        ViewModel model = ViewModelProviders.of(this, (ViewModelProvider.Factory) getViewModelFactory())
                .get(WeatherViewModel.class);
        this.weatherViewModel = (WeatherViewModel) model;
        WeatherSummaryLayout layout = (WeatherSummaryLayout) view.findViewById(R.id.weather_summary);
        weatherSummary = layout;
        // refreshWeather dereferences weatherViewModel, so this call must follow the assignment
        // above.
        refreshWeather();
        requestFastLocationUpdates();
        // Bound to the view lifecycle owner, so the observer goes away with this view and a
        // recreated view registers a fresh one.
        weatherViewModel.weatherLiveData.observe(getViewLifecycleOwner(), new WeatherObserver<>(view));
    }

    @Override
    public final void onStart() {
        super.onStart();
        requestFastLocationUpdates();
        // With permission, the weather is refreshed at once; without it, the location comes from
        // locationRepository and WeatherLocationObserver triggers the refresh when that data
        // arrives.
        Context context = getContext();
        if (context != null) {
            if (!PermissionUtils.INSTANCE.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                locationRepository.getLocation().observe(this, new WeatherLocationObserver<>(this));
                return;
            }
            refreshWeather();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The tapped-video key is overwritten with an empty string, while the banner-closed key is
        // removed outright.
        getSharedPreferences().edit().putString("PREF_NFL_TILE_TAPPED_VIDEO_ID", "").apply();
        getSharedPreferences().edit().remove("NFL_BANNER_CLOSED_VIDEO_ID").apply();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Updates are removed only if a context exists and fine location is still granted at
        // destroy time.
        if (getContext() != null) {
            Context context = getContext();
            if (PermissionUtils.INSTANCE.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                FusedLocationProviderClient fusedLocationClient = this.fusedLocationClient;
                if (fusedLocationClient != null) {
                    fusedLocationClient.removeLocationUpdates(weakLocationCallback);
                }
            }
        }
    }

    /**
     * Depends on weatherViewModel, which is set in initContent.
     */
    private final void refreshWeather() {
        weatherViewModel.fetchWeather();
    }

    @Override
    public final void onLocationUpdated(LocationResult locationResult) {
        // Coordinates are saved only when the result has a last location, but the weather is
        // refreshed either way.
        if (locationResult.getLastLocation() != null) {
            Log.d(TAG, "AolApp LocationCallback Location Updated");
            SharedPreferences preferences = getSharedPreferences();
            Location location = locationResult.getLastLocation();
            double latitude = location.getLatitude();
            Location lastLocation = locationResult.getLastLocation();
            LocationUtils.saveLocation(preferences, latitude, lastLocation.getLongitude());
        }
        refreshWeather();
    }

    /**
     * Checks the cache first and falls back to findViewById on the root view, returning null when
     * there is no view yet. A missing id stores null, and because a null hit counts as a miss, the
     * next call searches again.
     */
    @Override
    public final View getCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public final void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache keeps views of the destroyed hierarchy from being returned once a new
        // view is created.
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
