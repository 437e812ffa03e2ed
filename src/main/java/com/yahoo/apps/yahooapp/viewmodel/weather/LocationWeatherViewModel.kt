/*
 * Keeps the weather rows of the saved location in weatherLiveData and drives their loading from
 * the stored locations. loadWeatherData reads every stored weather entity, builds a woeid list,
 * asks the repository to fetch weather for it, reports the outcome through loadingStatus, and then
 * observeSavedWoeid subscribes to the stored rows of the saved woeid. LocationSaveSubscriber and
 * WoeidSaveSubscriber are Observable.create sources that write through the DAO and then reload or
 * re-observe. Every subscription goes into disposables, which onCleared clears, while
 * weatherDisposable tracks the one live observation of the saved woeid. The small Consumer and
 * Function objects either log errors to the crash manager or pass lists through unchanged.
 */
package com.yahoo.apps.yahooapp.viewmodel.weather

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.injection2.CouponsConfig
import com.yahoo.apps.yahooapp.injection2.WeatherRepository
import com.yahoo.apps.yahooapp.model.local.entity.WeatherDailyForecastEntity
import com.yahoo.apps.yahooapp.model.local.entity.WeatherEntity
import com.yahoo.apps.yahooapp.model.local.entity.WeatherHourlyForecastEntity
import com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherLocation
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.util.LocationUtils
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/**
 * ViewModel for weather data.
 * @property weatherRepository the repository for weather data
 */
class LocationWeatherViewModel(private val weatherRepository: WeatherRepository) :
    ViewModelBase() {

    lateinit var dataSource: CouponsConfig
    /**
     * Must be assigned before loadWeatherData's flatMap runs, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException inside the stream.
     */
    lateinit var yahooAppConfig: AppConfig

    /**
     * The current subscription to the saved woeid's rows, kept so that the next observeSavedWoeid
     * call can dispose it before starting a new one.
     */
    private var weatherDisposable: Disposable? = null
    /**
     * Holds either success with the stored list or error with an empty list, and is always set on
     * the main thread through value.
     */
    val weatherLiveData =
        MutableLiveData<Resource<List<WeatherEntity>>>()

    override fun getCategory(): Category {
        return Category.WEATHER
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every added subscription, including weatherDisposable, and leaves the
        // container usable.
        disposables.clear()
    }

    // Creates a new WeatherLocationEntity given a WeatherLocation.
    // If the WeatherLocationEntity was not yet saved, we add it to the Weather DB and reload the weather data.
    class LocationSaveSubscriber(
        private val vm: LocationWeatherViewModel,
        private val location: WeatherLocation
    ) : ObservableOnSubscribe<Boolean> {

        /**
         * Inserts only when the name matches neither a stored location nor the first stored
         * weather entity. For example, with name X, no location found and a first entity named Y,
         * X is inserted and weather reloads; if the first entity is named X, nothing happens.
         */
        override fun subscribe(it: ObservableEmitter<Boolean>) {
            val savedLocation: WeatherLocationEntity? =
                vm.weatherRepository.weatherDao.getByName(location.full_display_name)
            val savedWoeid: WeatherEntity = vm.weatherRepository.weatherDao.getFirst()
            if ((savedLocation == null || savedLocation.fullDisplayName != location.full_display_name) &&
                savedWoeid.fullDisplayName != location.full_display_name
            ) {
                vm.weatherRepository.weatherDao.insert(
                    WeatherLocationEntity(location.woeid, 0, location.timestamp, location.full_display_name)
                )
                // loadWeatherData schedules its own work on the computation scheduler and delivers
                // on the main thread, so calling it from this subscriber's thread is allowed.
                vm.loadWeatherData()
            }
        }
    }

    // Observes the stored weather for the saved woeid and posts it to weatherLiveData.
    private fun observeSavedWoeid() {
        // An empty woeid means no saved location: nothing is observed and any earlier subscription
        // stays active. A non-numeric value makes toLong throw to the caller, outside the stream.
        val woeid = LocationUtils.woeid
        if (woeid.isNotEmpty()) {
            weatherDisposable?.dispose()
            weatherDisposable =
                    weatherRepository.weatherDao.getItems(woeid.toLong())
                            .subscribeOn(Schedulers.computation())
                            .doOnError(WeatherListErrorLogger)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                weatherLiveData.value = Resource.ResourceFactory.success(it)
                            }, {
                                // doOnError has already logged the throwable, and the stream ends
                                // after this error.
                                weatherLiveData.value = Resource.ResourceFactory.error(emptyList(), Error(it))
                            })
            // Stored in disposables so that onCleared disposes it. Each call disposes the
            // previous weatherDisposable before replacing it.
            disposables.add(weatherDisposable as Disposable)
        }
    }

    /**
     * Logging does not consume the error; it still reaches the subscriber's error handler.
     */
    private object WeatherListErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    class WoeidSaveSubscriber(
        private val vm: LocationWeatherViewModel,
        private val woeid: Long
    ) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // Clears the stored rows for the removed woeid, then restarts observation;
            // observeSavedWoeid posts on the main thread even though this runs on io.
            vm.weatherRepository.clearWeatherData(woeid)
            vm.observeSavedWoeid()
        }
    }

    object WoeidSaveErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    // Collects the saved woeid and the woeids of all stored WeatherLocations,
    // fetches weather for them, then observes the weather of the saved woeid
    fun loadWeatherData() {
        // The saved woeid, if any, goes first, so it is the last item only when no stored entities
        // exist.
        val saved: String = LocationUtils.woeid
        // Each emission of getAll within one call copies this list and appends the stored
        // woeids to the copy.
        val list: MutableList<String> = mutableListOf()
        if (saved.isNotEmpty()) {
            list.add(saved)
        }
        val disposable: Disposable =
                weatherRepository.weatherDao.getAll()
                        .map({ listWeatherEntity ->
                            val woeidList: MutableList<String> = list.toMutableList()
                            listWeatherEntity.map({
                                // map is used here only for its side effect of appending each
                                // entity's woeid to the copy.
                                woeidList.add(it.woeid.toString())
                            })
                            woeidList
                        }).flatMap({
                    var woeids: List<String> = it
                    // With the list ["1", "2", "3"] and multi-city off, drop(2) leaves ["3"]; an
                    // empty list is passed on unchanged.
                    if (yahooAppConfig.isMultiCityWeatherEnabled.not() && woeids.isNotEmpty()) {
                        // For single-city weather, we will only take the **last** item saved to list
                        woeids = woeids.drop(woeids.size - 1)
                    }
                    // The second argument is true on every call from here.
                    weatherRepository.fetchWeatherForWoeids(woeids, true)
                }).subscribeOn(Schedulers.computation())
                        .doOnError(WoeidErrorLogger)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { loadingStatus.onComplete() }.subscribe({ woeid ->
                    loadingStatus.onNext(woeid.isEmpty())
                    // The emitted value's emptiness becomes the onNext flag, and re-observing
                    // starts only after a successful emission.
                    loadingStatus.onComplete()

                    observeSavedWoeid()
                }, {
                    // On any error in the read, map or fetch steps, loadingStatus gets false and
                    // is completed; doFinally then calls onComplete again.
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                })
        disposables.add(disposable)
    }

    private object WoeidErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    private object ListErrorLoggerTwo : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    /**
     * Passes the list through unchanged, fixing the stream's element type for fetchWeather.
     */
    private object ListIdentityMapperTwo : Function<List<WeatherEntity>,
            List<WeatherEntity>> {
        override fun apply(t: List<WeatherEntity>): List<WeatherEntity> {
            return t
        }
    }

    object SaveLocationErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    object ListErrorLoggerThree : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    object ListIdentityMapperThree : Function<List<WeatherDailyForecastEntity>,
            List<WeatherDailyForecastEntity>> {
        override fun apply(t: List<WeatherDailyForecastEntity>): List<WeatherDailyForecastEntity> {
            return t
        }
    }

    object ListErrorLoggerFour : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            YCrashManager.logHandledException(t)
        }
    }

    object ListIdentityMapperFour : Function<List<WeatherHourlyForecastEntity>,
            List<WeatherHourlyForecastEntity>> {
        override fun apply(t: List<WeatherHourlyForecastEntity>): List<WeatherHourlyForecastEntity> {
            return t
        }
    }

    fun fetchWeather(woeid: Long): Observable<List<WeatherEntity>> {
        // The repository result is turned into an Observable, read on the computation scheduler,
        // logged on error and delivered on the main thread.
        return weatherRepository.getWeatherData(woeid).toObservable()
                .subscribeOn(Schedulers.computation())
                .doOnError(ListErrorLoggerTwo)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ListIdentityMapperTwo)
    }

    // Deletes the stored weather of a removed location, then re-observes the saved woeid.
    fun removeWoeid(woeid: Long) {
        // WoeidSaveSubscriber never emits, so the onNext handler is empty; its errors go to
        // WoeidSaveErrorLogger instead.
        disposables.add(Observable.create(WoeidSaveSubscriber(this, woeid))
                .subscribeOn(Schedulers.io())
                .subscribe({}, WoeidSaveErrorLogger))
    }

    // The stored daily forecast rows of one location, delivered on the main thread.
    fun getDailyForecast(woeid: Long): Observable<List<WeatherDailyForecastEntity>> {
        // Errors are logged by ListErrorLoggerThree and still reach the caller's subscriber.
        return weatherRepository.weatherDao.getLinks(woeid).toObservable()
                .subscribeOn(Schedulers.computation())
                .doOnError(ListErrorLoggerThree)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ListIdentityMapperThree)
    }

    // The stored hourly forecast rows of one location, delivered on the main thread.
    fun getHourlyForecast(woeid: Long): Observable<List<WeatherHourlyForecastEntity>> {
        // Errors are logged by ListErrorLoggerFour and still reach the caller's subscriber.
        return weatherRepository.weatherDao.getTags(woeid).toObservable()
                .subscribeOn(Schedulers.computation())
                .doOnError(ListErrorLoggerFour)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ListIdentityMapperFour)
    }

    companion object
}
