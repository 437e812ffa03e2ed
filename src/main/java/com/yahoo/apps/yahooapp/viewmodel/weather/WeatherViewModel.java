package com.yahoo.apps.yahooapp.viewmodel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.injection2.WeatherRepository;
import com.yahoo.apps.yahooapp.model.local.dao.ContentDao;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.PermissionUtils2;
import com.yahoo.apps.yahooapp.util.WeatherIconMapper;
import com.yahoo.apps.yahooapp.view.weather.WeatherConditionsItem;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;


import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The list in weatherLiveData comes only from the stored-items subscription started in the
 * constructor. fetchWeather only updates loadingStatus.
 */
public final class WeatherViewModel extends ViewModelBase {
    public static final Companion Companion = new Companion((byte) 0);
    private final Context appContext;
    private final CouponsConfig locationRepository;
    public final MutableLiveData<Resource<List<WeatherConditionsItem>>> weatherLiveData = new MutableLiveData<>();
    private final WeatherRepository weatherRepository;
    private final SharedPreferences sharedPreferences;

    public WeatherViewModel(WeatherRepository weatherRepository, SharedPreferences sharedPreferences, CouponsConfig locationRepository, Context appContext) {
        super();
        Intrinsics.checkParameterIsNotNull(weatherRepository, "weatherRepository");
        Intrinsics.checkParameterIsNotNull(sharedPreferences, "sharedPreferences");
        Intrinsics.checkParameterIsNotNull(locationRepository, "locationRepository");
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        this.weatherRepository = weatherRepository;
        this.sharedPreferences = sharedPreferences;
        this.locationRepository = locationRepository;
        this.appContext = appContext;
        // Subscribing here makes weatherLiveData follow stored items for the ViewModel's whole
        // lifetime, before any fetchWeather call.
        CompositeDisposable disposableBag = this.disposables;
        ContentDao contentDao = this.weatherRepository.weatherDao;
        // A null weatherDao throws here, so the repository must be initialised before this
        // ViewModel is built.
        if (contentDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }
        disposableBag.a(contentDao.observeItems().a(TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                List it = (List) t;
                MutableLiveData<Resource<List<WeatherConditionsItem>>> liveData = WeatherViewModel.this.weatherLiveData;
                Resource.Factory factory = Resource.Companion;
                WeatherConditionsItem.WeatherConditionsFactory weatherConditionsFactory = WeatherConditionsItem.Companion;
                // setValue must run on the main thread, unlike the postValue in the error handler
                // below.
                liveData.setValue(Resource.Factory.success(WeatherConditionsItem.WeatherConditionsFactory.fromLocalModels(it)));
            }
        }, (Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                // Observers get an error Resource with null data, not an empty list.
                MutableLiveData<Resource<List<WeatherConditionsItem>>> liveData = WeatherViewModel.this.weatherLiveData;
                Resource.Factory factory = Resource.Companion;
                liveData.postValue(Resource.Factory.error(null, new Error("no weather for this location")));
                Throwable it = (Throwable) t;
                YCrashManager.logHandledException(new LocationUtils.LocationException("HomeWeatherViewModel: init: " + it.getMessage()));
            }
        }));
    }

    /**
     * Picks one of three request paths: woeids with the static fetch, woeids with
     * fetchWeatherForWoeids, or coordinates with fetchAllWeather.
     */
    public final void fetchWeather() {
        CompositeDisposable disposableBag = this.disposables;
        LocationUtils locationUtils = LocationUtils.INSTANCE;
        Double[] loadSavedLocation = LocationUtils.loadSavedLocation(this.sharedPreferences);
        LocationUtils locationUtils2 = LocationUtils.INSTANCE;
        double latitude = LocationUtils.getLatitude(loadSavedLocation);
        LocationUtils locationUtils3 = LocationUtils.INSTANCE;
        double longitude = LocationUtils.getLongitude(loadSavedLocation);
        LocationUtils locationUtils4 = LocationUtils.INSTANCE;
        Single result;
        // Coordinates are used only when saved and fine location is granted; otherwise woeids are used.
        if (!LocationUtils.isValidCoordinate(latitude, longitude) || !PermissionUtils2.PermissionChecker.hasPermission(this.appContext, "android.permission.ACCESS_FINE_LOCATION")) {
            List<String> woeids = new ArrayList<>();
            LocationUtils locationUtils5 = LocationUtils.INSTANCE;
            String woeid = LocationUtils.getWoeid2();
            // An empty woeid is reported and left out, so the request can carry an empty list.
            if (woeid.length() > 0) {
                woeids.add(woeid);
            } else {
                YCrashManager.logHandledException(new WeatherIconMapper.WeatherException("HomeWeatherViewModel: fetchAllWeather: woeid is empty"));
            }
            LocationUtils locationUtils6 = LocationUtils.INSTANCE;
            // With no valid saved coordinates, the "WOEID" entry in the location repository's
            // preferences chooses the call.
            if (!LocationUtils.isValidCoordinate(latitude, longitude)) {
                CharSequence woeid2;
                SharedPreferences sharedPreferences = this.locationRepository.sharedPreferences;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                }
                // A missing key counts as empty, which selects the static fetch.
                String string = sharedPreferences.getString("WOEID", null);
                if (string != null) {
                    woeid2 = string;
                } else {
                    woeid2 = "";
                }
                if (woeid2.length() == 0) {
                    result = WeatherRepository.fetchWeatherForWoeidsStatic(this.weatherRepository, woeids);
                } else {
                    result = this.weatherRepository.fetchWeatherForWoeids(woeids, true);
                }
            } else {
                // Reached when coordinates are valid but fine location is not granted.
                result = this.weatherRepository.fetchWeatherForWoeids(woeids, true);
            }
        } else {
            WeatherRepository weatherRepository = this.weatherRepository;
            HashMap<String, String> hashMap = WeatherRepository.defaultWeatherParams();
            LocationUtils locationUtils7 = LocationUtils.INSTANCE;
            SharedPreferences sharedPreferences2 = weatherRepository.sharedPreferences;
            if (sharedPreferences2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            }
            // The location is read again from the repository's own preferences, which need not be
            // this.sharedPreferences. lat and lon are added only if that copy is valid too.
            // Otherwise the default params go out alone.
            Double[] loadSavedLocation2 = LocationUtils.loadSavedLocation(sharedPreferences2);
            LocationUtils locationUtils8 = LocationUtils.INSTANCE;
            double latitude2 = LocationUtils.getLatitude(loadSavedLocation2);
            LocationUtils locationUtils9 = LocationUtils.INSTANCE;
            double longitude2 = LocationUtils.getLongitude(loadSavedLocation2);
            LocationUtils locationUtils10 = LocationUtils.INSTANCE;
            if (LocationUtils.isValidCoordinate(latitude2, longitude2)) {
                // Decimal text from String.valueOf, e.g. 40.5 becomes "40.5".
                hashMap.put("lat", String.valueOf(latitude2));
                hashMap.put("lon", String.valueOf(longitude2));
            }
            result = weatherRepository.fetchAllWeather(hashMap, true, true);
        }
        disposableBag.add(result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                String woeid = (String) t;
                Intrinsics.checkParameterIsNotNull(woeid, "woeid");
                CharSequence charSequence = woeid;
                // One Boolean per emission: an empty woeid gives true, e.g. "" gives true and
                // "abc" gives false.
                WeatherViewModel.this.loadingStatus.onNext(Boolean.valueOf(charSequence.length() == 0));
                WeatherViewModel.this.loadingStatus.onComplete();
            }
        }, (Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                // Any failure reports false.
                WeatherViewModel.this.loadingStatus.onNext(Boolean.valueOf(false));
                WeatherViewModel.this.loadingStatus.onComplete();
            }
        }));
    }

    @Override
    public final void onCleared() {
        this.disposables.clear();
    }

    @Override
    public final Category getCategory() {
        return Category.WEATHER;
    }

    /**
     * Holds nothing; the byte argument is ignored and exists only to build the single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
