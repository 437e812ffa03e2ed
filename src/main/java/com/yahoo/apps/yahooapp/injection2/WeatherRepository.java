/*
 * Fetches weather for one or more locations from the remote weather API and stores the result in
 * the local Room database through ContentDao. It also clears stale location data.
 * fetchWeatherForWoeids builds request parameters and delegates to fetchAllWeather, which runs the
 * network call on the io scheduler with retries and a timeout. Each response is then passed to
 * updateWeatherRepository, which writes everything inside one database transaction. The DAO, API
 * service and shared preferences are public fields that must be assigned, as the factory does,
 * before any method runs; each access throws UninitializedPropertyAccessException while the field
 * is still null. refreshLocationWeather uses a timestamp in shared preferences to drop the saved
 * location once a configured interval has passed.
 */
package com.yahoo.apps.yahooapp.injection2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.model.local.dao.ContentDao;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity;
import com.yahoo.apps.yahooapp.model.remote.model.weather.DailyForecastsData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.PhotoResolutionData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherObservationsData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherPhotoData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherPhotosData;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherResponse;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.PermissionUtils2;
import com.yahoo.apps.yahooapp.util.RetryWithDelay;
import com.yahoo.apps.yahooapp.util.WeatherIconMapper;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * getDatabase, getAppContext, getYahooAppConfig and the config getters used for retry and timeout
 * are not defined here and come from BaseRepository.
 */
public final class WeatherRepository extends BaseRepository {
    /**
     * The temperature-unit helpers are static, so this instance is not needed to call them; the
     * byte argument only reaches the otherwise private constructor.
     */
    public static final WeatherRepository.TemperatureUnitPrefs Companion = new WeatherRepository.TemperatureUnitPrefs((byte) 0);
    /**
     * These three fields are assigned by the factory after construction, and every use below
     * re-reads and null-checks them.
     */
    public ContentDao weatherDao;
    public WeatherApiService weatherApiService;
    public SharedPreferences sharedPreferences;

    /**
     * Deletes the rows keyed to woeid through four DAO calls; which tables each call touches is
     * decided by ContentDao. It runs synchronously on the calling thread, and both callers here
     * run it on the io scheduler.
     */
    public final void clearWeatherData(long woeid) {
        ContentDao dao = this.weatherDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }

        dao.deleteById(woeid);
        dao = this.weatherDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }

        dao.deleteItem(woeid);
        dao = this.weatherDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }

        dao.deleteParent(woeid);
        dao = this.weatherDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }

        dao.deleteLink(woeid);
    }

    /**
     * Reads only the stored entities for woeid through the DAO's Single; no network call is made.
     */
    public final Single<List<WeatherEntity>> getWeatherData(long woeid) {
        ContentDao dao = this.weatherDao;
        if (dao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
        }

        return dao.getItems(woeid);
    }

    /**
     * Example: woeids ["123", "456"] adds woeid.json = [123,456] to the default parameters, and a
     * limit of -1 means no truncation. An empty list sends only the defaults. updateLocation is
     * always false here, so a list fetch never changes the saved device woeid.
     */
    public final Single<String> fetchWeatherForWoeids(List<String> woeids, boolean clearExisting) {
        Intrinsics.checkParameterIsNotNull(woeids, "woeids");
        HashMap<String, String> params = defaultWeatherParams();
        if (!woeids.isEmpty()) {
            params.put("woeid.json", '[' + CollectionsKt.joinToString((Iterable) woeids, (CharSequence) ",", "", "", -1, "...", null) + ']');
        }

        return this.fetchAllWeather(params, clearExisting, false);
    }

    /**
     * Returns a cold Single: nothing is requested until it is subscribed. The first doOnError sits
     * before retryWhen, so it sees the error of every failed attempt, including attempts that are
     * retried. RetryWithDelay is built from two config values. The timeout comes after retryWhen
     * and so bounds the whole retried call, in seconds. The mapped value is the woeid string from
     * updateWeatherRepository, which may be empty.
     */
    public final Single<String> fetchAllWeather(HashMap<String, String> params, final boolean clearExisting, final boolean updateLocation) {
        WeatherApiService apiService = this.weatherApiService;
        if (apiService == null) {
            Intrinsics.throwUninitializedPropertyAccessException("weatherApiService");
        }

        Single weatherSingle = apiService.getAllWeather((Map) params).subscribeOn(Schedulers.io()).doOnError((Consumer) (new Consumer() {
            // Logs each failed attempt and passes the error to BaseRepository.handleAuthError.
            @Override
            public final void accept(Object o) {
                Throwable it = (Throwable) o;
                YCrashManager.logHandledException((Throwable) (new WeatherIconMapper.WeatherException("WeatherRepository: fetchAllWeather: " + it.getMessage())));
                WeatherRepository repository = WeatherRepository.this;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                BaseRepository.handleAuthError(repository, it);
            }
        })).retryWhen((Function) (new RetryWithDelay(this.getConfigInt(), this.getConfigTimeoutMillis()))).timeout(this.getConfigLong(), TimeUnit.SECONDS).observeOn(Schedulers.io()).map((Function) (new Function() {
            // Runs on the io scheduler because of observeOn, so the database work stays off the
            // subscriber's thread. An exception thrown inside fails the Single and reaches the
            // final doOnError.
            @Override
            public final Object apply(Object o) {
                WeatherResponse weatherResponse = (WeatherResponse) o;
                Intrinsics.checkParameterIsNotNull(weatherResponse, "weatherResponse");
                return WeatherRepository.this.updateWeatherRepository(weatherResponse, clearExisting, updateLocation);
            }
        })).doOnError((Consumer) RepositoryErrorConsumer.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(weatherSingle, "weatherApiService.getAll\u2026ssage))\n                }");
        return weatherSingle;
    }

    /**
     * Stores the weather response in the database and returns the woeid of the first stored location,
     * or an empty string when the response is incomplete.
     */
    private final String updateWeatherRepository(WeatherResponse weatherResponse, boolean clearExisting, boolean updateLocation) {
        // All four response sections must be present. A missing photos section is allowed and only
        // leaves photo URLs empty.
        if (weatherResponse.getCurrent_observations() != null && weatherResponse.getUnified_geo_locations() != null && weatherResponse.getDaily_forecasts() != null && weatherResponse.getHourly_forecasts() != null) {
            List<WeatherObservationsData> currentObservations = weatherResponse.getCurrent_observations().getResult();
            List<WeatherSearchLocationData> weatherLocations = weatherResponse.getUnified_geo_locations().getResult();
            List<DailyForecastsData> dailyItems = weatherResponse.getDaily_forecasts().getResult();
            WeatherPhotosData photos = weatherResponse.getPhotos();
            List<WeatherPhotoData> photoItems = photos != null ? photos.getResult() : null;
            ContentDao currentCityDao = this.weatherDao;
            if (currentCityDao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
            }

            // The DAO row count is turned into a string and compared with each location's woeid to
            // set the entity's last constructor flag. For example, a count of 3 gives "3", so only
            // a location with woeid 3 gets the flag unless clearExisting is set.
            String currentCityWoeid = String.valueOf(currentCityDao.count());
            Intrinsics.checkParameterIsNotNull(currentObservations, "currentObservations");
            Intrinsics.checkParameterIsNotNull(weatherLocations, "weatherLocations");
            Intrinsics.checkParameterIsNotNull(dailyItems, "dailyItems");
            Intrinsics.checkParameterIsNotNull(currentCityWoeid, "currentCityWoeid");
            List<WeatherEntity> entities = new ArrayList<>();
            String timezoneId;
            String photoUrl;
            WeatherEntity entity;
            // Entities are built only when observations, locations and daily items are all
            // non-empty. Otherwise the list stays empty, and the method logs and returns an empty
            // string below.
            if (!currentObservations.isEmpty() && !weatherLocations.isEmpty() && !dailyItems.isEmpty()) {
                // Builds one entity per location, in the response's location order; the first
                // entity's id becomes the return value.
                for (WeatherSearchLocationData loc : weatherLocations) {
                    // Linear search for the first observation with the same woeid. No match leaves
                    // it null, which later yields a temperature and condition code of 0.
                    Iterator<WeatherObservationsData> observationIterator = currentObservations.iterator();

                    WeatherObservationsData observation;
                    do {
                        if (!observationIterator.hasNext()) {
                            observation = null;
                            break;
                        }

                        observation = observationIterator.next();
                    } while (observation.getWoeid() != loc.getWoeid());

                    // Same search over the daily forecasts; no match gives a high and low of 0.
                    Iterator<DailyForecastsData> dailyIterator = dailyItems.iterator();

                    DailyForecastsData dailyForecastsData;
                    do {
                        if (!dailyIterator.hasNext()) {
                            dailyForecastsData = null;
                            break;
                        }

                        dailyForecastsData = dailyIterator.next();
                    } while (dailyForecastsData.getWoeid() != loc.getWoeid());

                    // A photo matches when its record key equals the woeid's decimal string, e.g.
                    // woeid 123 matches record key "123".
                    WeatherPhotoData photoItem = null;
                    if (photoItems != null) {
                        for (WeatherPhotoData photo : photoItems) {
                            if (Intrinsics.areEqual((Object) photo.getRecord_key(), (Object) String.valueOf(loc.getWoeid()))) {
                                photoItem = photo;
                                break;
                            }
                        }
                    }

                    // Uses the URL of the first non-landscape resolution in list order. It falls
                    // back to an empty string when there is no photo, no portrait resolution or no
                    // URL.
                    photoUrl = "";
                    if (photoItem != null) {
                        List<PhotoResolutionData> resolutions = photoItem.getResolutions();
                        if (resolutions != null) {
                            List<PhotoResolutionData> portraitResolutions = new ArrayList<>();

                            for (PhotoResolutionData resolution : resolutions) {
                                if (!resolution.is_landscape()) {
                                    portraitResolutions.add(resolution);
                                }
                            }

                            PhotoResolutionData firstPortrait = (PhotoResolutionData) CollectionsKt.getOrNull((List) portraitResolutions, 0);
                            if (firstPortrait != null) {
                                String url = firstPortrait.getUrl();
                                if (url != null) {
                                    photoUrl = url;
                                }
                            }
                        }
                    }

                    // Takes the first of the location's timezone ids, or an empty string when the
                    // array has none.
                    timezoneId = "";
                    if (!(loc.getTimezone_id().length == 0)) {
                        timezoneId = loc.getTimezone_id()[0];
                    }

                    // The last argument is true for every location when clearExisting is set;
                    // otherwise it is true only where the woeid string equals currentCityWoeid.
                    entity = new WeatherEntity(String.valueOf(loc.getWoeid()), loc.getDisplay_name(), observation != null ? observation.getTemperature() : 0, observation != null ? observation.getCondition_code() : 0, dailyForecastsData != null ? dailyForecastsData.getHigh_temperature() : 0, dailyForecastsData != null ? dailyForecastsData.getLow_temperature() : 0, photoUrl, timezoneId, loc.getFull_display_name(), clearExisting || Intrinsics.areEqual((Object) currentCityWoeid, (Object) String.valueOf(loc.getWoeid())));
                    entities.add(entity);
                }
            }

            // Forecasts are converted for all locations at once and split per woeid inside the
            // transaction.
            List<WeatherDailyForecastEntity> dailyForecastEntities = WeatherDailyForecastEntity.Companion.fromDailyForecasts(weatherResponse.getDaily_forecasts().getResult());
            List<WeatherHourlyForecastEntity> hourlyForecastEntities = WeatherHourlyForecastEntity.Companion.fromHourlyForecasts(weatherResponse.getHourly_forecasts().getResult());
            // Nothing is written unless there is at least one weather, daily and hourly entity.
            // This also guarantees that woeids.get(0) below exists.
            if (!entities.isEmpty() && !dailyForecastEntities.isEmpty() && !hourlyForecastEntities.isEmpty()) {
                try {
                    // All writes below share one transaction. It commits only if
                    // setTransactionSuccessful is reached before endTransaction.
                    this.getDatabase().beginTransaction();
                    List<String> woeids = new ArrayList<>();

                    for (WeatherEntity weatherEntity : entities) {
                        woeids.add(weatherEntity.id);
                    }

                    // With clearExisting, the DAO's row count at this moment is used as the key
                    // passed to clearWeatherData.
                    if (clearExisting) {
                        ContentDao dao = this.weatherDao;
                        if (dao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                        }

                        this.clearWeatherData(dao.count());
                    }

                    // The first location's woeid is saved as the device location only when it
                    // differs from the saved one and fine-location permission is granted.
                    if (updateLocation) {
                        if (!Intrinsics.areEqual((Object) LocationUtils.getWoeid2(), (Object) woeids.get(0))) {
                            if (PermissionUtils2.Companion.hasPermission(this.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")) {
                                LocationUtils.saveWoeid(woeids.get(0));
                            }
                        }
                    }

                    // These three deletions by the fetched woeids run before insertItems, so the
                    // rows stored for these locations come from this response.
                    ContentDao dao = this.weatherDao;
                    if (dao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                    }

                    dao.deleteByNames(woeids);
                    dao = this.weatherDao;
                    if (dao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                    }

                    dao.deleteIds(woeids);
                    dao = this.weatherDao;
                    if (dao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                    }

                    dao.deleteNames(woeids);
                    dao = this.weatherDao;
                    if (dao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                    }

                    dao.insertItems(entities);

                    // For each woeid, filters the shared daily and hourly lists by id and keeps
                    // the first entries in converted order. For example, 10 daily rows for one
                    // woeid store only the first 5.
                    for (String woeid : woeids) {
                        ContentDao forecastDao = this.weatherDao;
                        if (forecastDao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                        }

                        List<WeatherDailyForecastEntity> woeidDailyForecasts = new ArrayList<>();
                        for (WeatherDailyForecastEntity dailyForecast : dailyForecastEntities) {
                            if (Intrinsics.areEqual((Object) dailyForecast.id, (Object) woeid)) {
                                woeidDailyForecasts.add(dailyForecast);
                            }
                        }

                        // at most 5 daily forecasts per location
                        forecastDao.insertLinks(CollectionsKt.take((Iterable) woeidDailyForecasts, 5));
                        forecastDao = this.weatherDao;
                        if (forecastDao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                        }

                        List<WeatherHourlyForecastEntity> woeidHourlyForecasts = new ArrayList<>();
                        for (WeatherHourlyForecastEntity hourlyForecast : hourlyForecastEntities) {
                            if (Intrinsics.areEqual((Object) hourlyForecast.id, (Object) woeid)) {
                                woeidHourlyForecasts.add(hourlyForecast);
                            }
                        }

                        // at most 24 hourly forecasts per location
                        forecastDao.insertTags(CollectionsKt.take((Iterable) woeidHourlyForecasts, 24));
                    }

                    // Marks the transaction for commit; the commit itself happens at the
                    // endTransaction after the try.
                    this.getDatabase().setTransactionSuccessful();
                } catch (Throwable updateError) {
                    try {
                        YCrashManager.logHandledException((Throwable) (new WeatherIconMapper.WeatherException("WeatherRepository: updateWeatherRepository: update DB" + updateError.getMessage())));
                    } catch (Throwable logError) {
                        // a failure while logging still closes the transaction below
                    }

                    // Ends the transaction uncommitted and passes the error on, since nothing was
                    // stored.
                    this.getDatabase().endTransaction();
                    // Wraps the error so the Single from fetchAllWeather fails and its final
                    // doOnError logs it again.
                    throw new RuntimeException(updateError);
                }

                this.getDatabase().endTransaction();
                // timezoneId is reused to hold the first entity's id, which is the woeid returned
                // to subscribers.
                timezoneId = CollectionsKt.first(entities).id;
                return timezoneId;
            } else {
                // Reached when every response section exists but at least one converted list is
                // empty.
                YCrashManager.logHandledException((Throwable) (new Exception("Missing entities from weather response")));
                return "";
            }
        } else {
            YCrashManager.logHandledException((Throwable) (new WeatherIconMapper.WeatherException("WeatherRepository: updateWeatherRepository: Missing data in weather response")));
            return "";
        }
    }

    /**
     * Returns a new mutable map on each call, so callers can add keys such as woeid.json without
     * affecting one another.
     */
    public static HashMap<String, String> defaultWeatherParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("photo_height", "1843");
        params.put("photo_width", "864");
        params.put("region", "US");
        params.put("lang", "en-US");
        params.put("format", "json");
        return params;
    }

    /**
     * Clears the saved location once the configured interval has passed since the stored
     * timestamp. When no timestamp is stored, it defaults to now, so the check fails unless the
     * interval is zero or negative. Nothing is written in that case, so the next call again finds
     * no timestamp.
     */
    public final void refreshLocationWeather() {
        // Null when the saved woeid does not parse as a long; then only the preferences are reset.
        Long savedWoeid = StringsKt.toLongOrNull(LocationUtils.getWoeid2());
        long now = System.currentTimeMillis();
        SharedPreferences preferences = this.sharedPreferences;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
        }

        long prevSavedTime = preferences.getLong("ip_location_update_timestamp", now);
        // default interval is 15 minutes
        long expiredTime = prevSavedTime + this.getYahooAppConfig().config.getLong("key_remove_saved_location_interval_in_ms", 900000L);
        if (expiredTime <= now) {
            preferences = this.sharedPreferences;
            if (preferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            }

            // Records the new timestamp and removes WOEID (putString with null removes the key)
            // before any database work starts.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("ip_location_update_timestamp", now);
            editor.putString("WOEID", (String) null);
            editor.apply();
            if (savedWoeid != null) {
                final long woeid = savedWoeid.longValue();
                // Deletes the data for the saved woeid, then the data keyed to the current DAO row
                // count, on the io scheduler.
                Completable clearCompletable = Completable.fromAction((Action) (new Action() {
                    @Override
                    public final void run() {
                        WeatherRepository.this.clearWeatherData(woeid);
                        WeatherRepository repository = WeatherRepository.this;
                        ContentDao dao = repository.weatherDao;
                        if (dao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("weatherDao");
                        }

                        repository.clearWeatherData(dao.count());
                    }
                })).subscribeOn(Schedulers.io());
                Action onComplete = (Action) (new Action() {
                    @Override
                    public final void run() {
                        SharedPreferences savedPreferences = WeatherRepository.this.sharedPreferences;
                        if (savedPreferences == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                        }

                        // Runs only after both deletions complete, writing -200.0 for both
                        // coordinates through LocationUtils.
                        LocationUtils.saveLocation(savedPreferences, -200.0D, -200.0D);
                    }
                });
                // INSTANCE is a static final singleton, so the null check always passes, and the
                // wrapper turns the Kotlin function into the RxJava error Consumer.
                Function1 logFunction = (Function1) LogHandledExceptionFunction.INSTANCE;
                Object onError = logFunction;
                if (logFunction != null) {
                    onError = new ErrorLoggingConsumer(logFunction);
                }

                // The returned Disposable is not stored, so nothing here can cancel the work once
                // subscribed.
                clearCompletable.subscribe(onComplete, (Consumer) onError);
            }

        }
    }

    public WeatherRepository() {
    }

    /**
     * Reads and writes the UseCelsius flag in the YahooAppPrefs file, opened in private mode (0);
     * the read defaults to false.
     */
    public static final class TemperatureUnitPrefs {
        /**
         * apply writes asynchronously, and each null check simply skips the write.
         */
        public static void setUseCelsius(Context context, boolean useCelsius) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences preferences = context.getSharedPreferences("YahooAppPrefs", 0);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updatedEditor = editor.putBoolean("UseCelsius", useCelsius);
                    if (updatedEditor != null) {
                        updatedEditor.apply();
                    }
                }
            }

        }

        public static boolean getUseCelsius(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            SharedPreferences preferences = context.getSharedPreferences("YahooAppPrefs", 0);
            if (preferences != null) {
                return preferences.getBoolean("UseCelsius", false);
            }

            return false;
        }

        private TemperatureUnitPrefs() {
        }

        /**
         * Exists only so Companion can be created from outside; the byte is ignored.
         */
        public TemperatureUnitPrefs(byte unused) {
            this();
        }
    }
}
