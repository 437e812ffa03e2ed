package com.yahoo.apps.yahooapp.injection2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.remote.model.location.GeoLocationData;
import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse;
import com.yahoo.apps.yahooapp.model.remote.service.LocationApiService;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Repository that resolves the user's location in two ways: a LocationResponse delivered through
 * LiveData, and coordinates taken from saved preferences or looked up by WOEID.
 * CouponsConfigFactory assigns the public fields after construction. Each accessor throws
 * UninitializedPropertyAccessException if its field is still null.
 */
public final class CouponsConfig extends BaseRepository {
    public static final Companion Companion = new Companion((byte) 0);

    public LocationApiService locationApiService;

    public WeatherApiService weatherApiService;

    public SharedPreferences sharedPreferences;

    public WeatherRepository weatherRepository;

    public final WeatherRepository getWeatherRepository() {
        WeatherRepository weatherRepository = this.weatherRepository;
        if (weatherRepository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherRepository");
        }
        return weatherRepository;
    }

    /**
     * The LiveData is returned at once and its value arrives later. When the request fails, null
     * is posted, so observers must handle a null response. Both failure paths log a handled
     * exception and then ask the weather repository to refresh.
     */
    public final LiveData<LocationResponse> getLocation() {
        MutableLiveData<LocationResponse> liveData = new MutableLiveData<>();
        LocationApiService locationApiService = this.locationApiService;
        if (locationApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationApiService");
        }
        locationApiService.getLocation("2").subscribeOn(Schedulers.io()).toFlowable(BackpressureStrategy.LATEST).retryWhen(
                new RetryWithDelay(getConfigInt(), getConfigTimeoutMillis())).timeout(getConfigLong(), TimeUnit.SECONDS).doOnError(new Consumer() {
            @Override
            public final void accept(Object obj) {
                // This consumer only logs and refreshes the weather. It never posts to liveData.
                YCrashManager.logHandledException((Throwable) new LocationUtils.LocationException("LocationRepostory: getWoeIdLocation: " + ((Throwable) obj).getMessage()));
                getWeatherRepository().refreshLocationWeather();
            }
        }).observeOn(Schedulers.io()).subscribe(new LiveDataPoster(liveData), new Consumer() {
            @Override
            public final void accept(Object obj) {
                Throwable th = (Throwable) obj;
                // th may be null, so it is checked here and again before it is logged as a crash.
                Log.error("LocationRepository", new StringBuilder("Get location failed: ").append((Object) th != null ? th.getMessage() : null).toString());
                // On failure, observers receive null instead of an exception.
                liveData.postValue(null);
                if (th != null) {
                    YCrashManager.logHandledException((Throwable) new LocationUtils.LocationException("LocationRepostory: getWoeIdLocation: " + ((Throwable) th).getMessage()));
                }
                getWeatherRepository().refreshLocationWeather();
            }
        });
        return liveData;
    }

    public final Flowable<GeoLocationData> getGeoLocationData() {
        LocationUtils locationUtils = LocationUtils.INSTANCE;
        SharedPreferences sharedPreferences = this.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }
        Double[] loadSavedLocation = LocationUtils.loadSavedLocation(sharedPreferences);
        // The Ref holders let the mapping lambda below overwrite the latitude and longitude
        // captured from this scope.
        Ref.ObjectRef<Double> latitude = new Ref.ObjectRef<>();
        // loadSavedLocation's array is read as latitude at index 0 and longitude at index 1.
        latitude.element = loadSavedLocation[0];
        Ref.ObjectRef<Double> longitude = new Ref.ObjectRef<>();
        longitude.element = loadSavedLocation[1];
        LocationUtils locationUtils2 = LocationUtils.INSTANCE;
        // Valid saved coordinates are returned directly, with no network lookup.
        if (LocationUtils.isValidCoordinate(latitude.element, longitude.element)) {
            Flowable just = Flowable.just(new GeoLocationData(0L, latitude.element, longitude.element, null, null, null, null, null, 249, null));
            Intrinsics.checkExpressionValueIsNotNull(just, "Flowable.just(GeoLocatio\u2026entroid_longitude = lon))");
            return just;
        }
        LocationUtils locationUtils3 = LocationUtils.INSTANCE;
        String str = LocationUtils.getWoeid();
        // With no usable saved coordinates and no WOEID, this emits a GeoLocationData at (0.0,
        // 0.0) instead of an error. Downstream code sees a success carrying zero coordinates.
        if (TextUtils.isEmpty(str)) {
            YCrashManager.logHandledException((Throwable) new LocationUtils.LocationException("LocationRepository: getGeoLocationData: WOEID not found"));
            Flowable just2 = Flowable.just(new GeoLocationData(0L, 0.0d, 0.0d, null, null, null, null, null, 255, null));
            Intrinsics.checkExpressionValueIsNotNull(just2, "Flowable.just(GeoLocationData())");
            return just2;
        }
        Flowable result = getLocationFromWoeid(str).toFlowable().flatMap(new Function() {
            @Override
            public final Object apply(Object obj) {
                List list = (List) obj;
                Intrinsics.checkParameterIsNotNull(list, "it");
                // An empty lookup result is handled like a missing WOEID: it is logged and (0.0,
                // 0.0) is emitted.
                if (list.isEmpty()) {
                    YCrashManager.logHandledException((Throwable) new LocationUtils.LocationException("LocationRepository: getGeoLocationData: Latitude and longitude not found"));
                    return Flowable.just(new GeoLocationData(0L, 0.0d, 0.0d, null, null, null, null, null, 255, null));
                }
                // Only the first result is used. Any further entries are ignored.
                latitude.element = ((GeoLocationData) list.get(0)).getCentroid_latitude();
                longitude.element = ((GeoLocationData) list.get(0)).getCentroid_longitude();
                LocationUtils locationUtils = LocationUtils.INSTANCE;
                SharedPreferences sharedPreferences = CouponsConfig.this.sharedPreferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                }
                // Saving the pair here lets a later call take the saved-coordinate branch without
                // a lookup, provided isValidCoordinate accepts it.
                LocationUtils.saveLocation(sharedPreferences, latitude.element, longitude.element);
                return Flowable.just(new GeoLocationData(0L, latitude.element, longitude.element, null, null, null, null, null, 249, null));
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(result, "getGPSLocationFromWoeId(\u2026  }\n                    }");
        return result;
    }

    /**
     * The WOEID is sent as the single query parameter "woeid". GeoLookupMapper turns an error
     * reported in the response into a thrown LocationException.
     */
    private final Single<List<GeoLocationData>> getLocationFromWoeid(String str) {
        Map<String, String> map = new HashMap<>();
        map.put("woeid", str);
        WeatherApiService weatherApiService = this.weatherApiService;
        if (weatherApiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherApiService");
        }
        Single locations = weatherApiService.getLocationFromWoeid(map).subscribeOn(Schedulers.io()).flatMap(GeoLookupMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(locations, "weatherApiService\n      \u2026result)\n                }");
        return locations;
    }

    public static final class Companion {
        public Companion(byte b) {
            this();
        }

        private Companion() {
        }
    }
}
