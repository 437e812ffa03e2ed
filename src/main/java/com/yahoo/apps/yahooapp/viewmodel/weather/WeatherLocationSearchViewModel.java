/*
 * Turns typed location queries into location search results for the UI. Callers push text into
 * queryRelay, and the constructor's pipeline waits for 400 ms of quiet, drops repeats and switches
 * to a request for the newest query. Responses pass through GeoSearchMapper and are converted to
 * WeatherSearchLocationData before being posted to searchLiveData as a success Resource. Failures
 * post an error Resource with an empty list and are logged. The subscription lives in the shared
 * disposables and is cleared in onCleared.
 */
package com.yahoo.apps.yahooapp.viewmodel.weather;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.CouponsConfig;
import com.yahoo.apps.yahooapp.injection2.GeoSearchMapper;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;
import com.yahoo.apps.yahooapp.model.remote.service.WeatherApiService;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;


import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public final class WeatherLocationSearchViewModel extends ViewModelBase {
    public static final Companion Companion = new Companion((byte) 0);
    private final CouponsConfig locationRepository;
    /**
     * Callers send each change of the search text here with onNext; the pipeline is subscribed
     * before the constructor returns.
     */
    public final PublishSubject<String> queryRelay;
    /**
     * Posted from background threads. An empty query produces a success built from an empty list
     * rather than an error.
     */
    public final MutableLiveData<Resource<List<WeatherSearchLocationData>>> searchLiveData;

    public WeatherLocationSearchViewModel(CouponsConfig locationRepository) {
        super();
        Intrinsics.checkParameterIsNotNull(locationRepository, "locationRepository");
        this.locationRepository = locationRepository;
        PublishSubject<String> e = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(e, "PublishSubject.create()");
        this.queryRelay = e;
        this.searchLiveData = new MutableLiveData<>();
        // Example: typing "Par" and then "Paris" within 400 ms sends only "Paris"; editing to
        // "Pari" and back to "Paris" quickly emits "Paris" again, which distinctUntilChanged
        // drops. switchMap disposes the request for an older query once a newer one arrives, so a
        // slow earlier response cannot overwrite a later one.
        this.disposables.add(this.queryRelay.debounce(400L, TimeUnit.MILLISECONDS).distinctUntilChanged().switchMap((Function) new Function() {
            @Override
            public final Object apply(Object t) {
                String query = (String) t;
                // An empty query gives an empty result without a request.
                if (query.length() == 0) {
                    return Observable.just((List) EmptyList.INSTANCE);
                }
                CouponsConfig repository = WeatherLocationSearchViewModel.this.locationRepository;
                // Region and language are fixed; only the query varies between requests.
                Map<String, String> params = new HashMap<>();
                params.put("query", query);
                params.put("region", "US");
                params.put("lang", "en-US");
                WeatherApiService weatherApiService = repository.weatherApiService;
                // If the service property is still unset, this throws inside switchMap, which
                // sends the error to the outer error consumer and ends the whole subscription.
                if (weatherApiService == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("weatherApiService");
                }
                // Raw responses go through GeoSearchMapper before reaching the success handler.
                Flowable search = weatherApiService.getLocationSearch(params).subscribeOn(Schedulers.io()).toFlowable().flatMap((Function) GeoSearchMapper.INSTANCE);
                // A failed request posts its error and ends only that request, so later queries still run.
                return search.toObservable().onErrorResumeNext(new Function<Throwable, Observable>() {
                    @Override
                    public Observable apply(Throwable error) {
                        WeatherLocationSearchViewModel.this.postSearchError(error);
                        return Observable.empty();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe((Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                // Each list here comes from GeoSearchMapper, or is the empty list for an empty
                // query.
                List it = (List) t;
                MutableLiveData<Resource<List<WeatherSearchLocationData>>> liveData = WeatherLocationSearchViewModel.this.searchLiveData;
                Resource.ResourceFactory factory = Resource.Companion;
                WeatherSearchLocationData.Companion companion = WeatherSearchLocationData.Companion;
                Intrinsics.checkExpressionValueIsNotNull(it, "entities");
                liveData.postValue(Resource.ResourceFactory.success(companion.fromGeoLocationData(it)));
            }
        }, (Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                // Reached only for errors outside a single request, such as the unset service
                // above. After it runs, the stream has terminated and later text pushed into
                // queryRelay is no longer processed.
                Throwable it = (Throwable) t;
                MutableLiveData<Resource<List<WeatherSearchLocationData>>> liveData = WeatherLocationSearchViewModel.this.searchLiveData;
                Resource.ResourceFactory factory = Resource.Companion;
                List emptyList = Collections.emptyList();
                liveData.postValue(Resource.ResourceFactory.error(emptyList, new Error(it)));
                Log.error("WeatherLocationSearchViewModel", it.getMessage());
                YCrashManager.logHandledException(it);
            }
        }));
    }

    @Override
    public final Category getCategory() {
        return Category.WEATHER_LOCATIONS;
    }

    /**
     * Called by the per-request fallback. It posts an error Resource carrying an empty list rather
     * than null, then logs the message locally and reports it to the crash manager.
     */
    private void postSearchError(Throwable it) {
        List emptyList = Collections.emptyList();
        this.searchLiveData.postValue(Resource.ResourceFactory.error(emptyList, new Error(it)));
        Log.error("WeatherLocationSearchViewModel", it.getMessage());
        YCrashManager.logHandledException(it);
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Disposing the search subscription here stops any pending debounce or in-flight request
        // from posting after the model is cleared.
        this.disposables.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
