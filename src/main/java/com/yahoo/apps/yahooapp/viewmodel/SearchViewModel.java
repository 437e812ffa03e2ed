/*
 * Runs search and history queries through the repository and exposes each result as a Resource in
 * its own MutableLiveData for the UI to observe. Each load method subscribes on the io scheduler,
 * observes on the Android main thread, and adds its subscription to the inherited disposables,
 * which onCleared clears. Success posts the data as a success Resource. Failure posts an error
 * Resource with an empty list, or null for the single web result, and logs the throwable as
 * handled. loadSearchHistory and loadAllSearches share the history field, so whichever finishes
 * last sets what observers see.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.HistoryEntriesToTermsMapper;
import com.yahoo.apps.yahooapp.injection2.HistoryEntriesToTermsMapperB;
import com.yahoo.apps.yahooapp.injection2.SearchRepository;
import com.yahoo.apps.yahooapp.model.local.entity.ImageSearchEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity;
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.EmptyList;

public final class SearchViewModel extends ViewModelBase {
    /**
     * Static holder with no fields or methods of its own.
     */
    public static final Companion companion = new Companion((byte) 0);
    public final MutableLiveData<Resource<List<NewsArticle>>> searchResults;
    /**
     * No method in this class writes it; the ListValueConsumer and ErrorValueConsumer callbacks
     * post into it.
     */
    public final MutableLiveData<Resource<List<String>>> suggestions;
    /**
     * Written by both loadSearchHistory and loadAllSearches, each overwriting the other's last
     * result.
     */
    public final MutableLiveData<Resource<List<String>>> history;
    public final MutableLiveData<Resource<List<VideoSearchEntity>>> relatedResults;
    /**
     * Holds one entity, unlike the list fields, so its error case carries null data instead of an
     * empty list.
     */
    public final MutableLiveData<Resource<WebSearchEntity>> resultDetail;
    public final MutableLiveData<Resource<List<ImageSearchEntity>>> trendingResults;
    /**
     * Public so SaveSearchTermAction can reach its searchHistoryDao.
     */
    public final SearchRepository repository;
    private final AppConfig appConfig;

    /**
     * All six LiveData fields start with no value, so observers see nothing until the first load
     * posts a Resource.
     */
    public SearchViewModel(SearchRepository searchRepository, AppConfig yahooAppConfig) {
        this.repository = searchRepository;
        this.appConfig = yahooAppConfig;
        this.searchResults = new MutableLiveData<>();
        this.resultDetail = new MutableLiveData<>();
        this.suggestions = new MutableLiveData<>();
        this.history = new MutableLiveData<>();
        this.relatedResults = new MutableLiveData<>();
        this.trendingResults = new MutableLiveData<>();
    }

    /**
     * The refresh flag is passed straight to the repository, which decides how it is used.
     */
    public final void search(String term, boolean refresh) {
        // subscribeOn moves the repository work to the io pool and observeOn delivers both
        // callbacks on the main thread; keeping the subscription in disposables lets onCleared
        // clear it with the rest.
        this.disposables.add(this.repository.searchNews(term, refresh).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                List list = (List) value;
                // postValue schedules the update on the main thread, so several posts before it
                // runs leave only the last one.
                SearchViewModel.this.searchResults.postValue(Resource.factory.success(list));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                // Observers still receive a list, empty, with the throwable wrapped in an Error,
                // and the same throwable goes to the crash manager.
                SearchViewModel.this.searchResults.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    /**
     * Fetches a single web result for the query and publishes it to resultDetail.
     */
    public final void searchDetail(String query, boolean refresh) {
        this.disposables.add(this.repository.searchWeb(query, refresh).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                WebSearchEntity web = (WebSearchEntity) value;
                MutableLiveData<Resource<WebSearchEntity>> mutableLiveData = SearchViewModel.this.resultDetail;
                mutableLiveData.postValue(Resource.factory.success(web));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                // Null data here because the field holds one entity rather than a list.
                SearchViewModel.this.resultDetail.postValue(Resource.factory.error(null, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    /**
     * Video results go to relatedResults, with the same empty-list error handling as search.
     */
    public final void searchRelated(String query, boolean refresh) {
        this.disposables.add(this.repository.searchInAppVideos(query, refresh).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                List list = (List) value;
                SearchViewModel.this.relatedResults.postValue(Resource.factory.success(list));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                SearchViewModel.this.relatedResults.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    /**
     * Image results go to trendingResults; failures post an empty list and log the throwable.
     */
    public final void searchTrending(String query, boolean refresh) {
        this.disposables.add(this.repository.searchWebImages(query, refresh).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                List list = (List) value;
                SearchViewModel.this.trendingResults.postValue(Resource.factory.success(list));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                SearchViewModel.this.trendingResults.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    public final void loadSearchHistory() {
        // history entries are mapped to their terms before being posted
        this.disposables.add(this.repository.searchHistoryDao.getHistory().map(HistoryEntriesToTermsMapperB.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                List list = (List) value;
                SearchViewModel.this.history.postValue(Resource.factory.success(list));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                SearchViewModel.this.history.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    /**
     * Same flow as loadSearchHistory, but over getAllSearches with a different mapper, and it
     * writes to the same history field.
     */
    public final void loadAllSearches() {
        // all stored searches are mapped to their terms before being posted
        this.disposables.add(this.repository.searchHistoryDao.getAllSearches().map(HistoryEntriesToTermsMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public final void accept(Object value) {
                List list = (List) value;
                SearchViewModel.this.history.postValue(Resource.factory.success(list));
            }
        }, new Consumer() {
            @Override
            public final void accept(Object value) {
                Throwable throwable = (Throwable) value;
                SearchViewModel.this.history.postValue(Resource.factory.error((List) EmptyList.INSTANCE, new Error(throwable)));
                YCrashManager.logHandledException(throwable);
            }
        }));
    }

    @Override
    public final Category getCategory() {
        return Category.SEARCH;
    }

    @Override
    public final void onCleared() {
        // Clears every subscription the load methods added to disposables, after the base class's
        // own cleanup.
        super.onCleared();
        this.disposables.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b2) {
            this();
        }
    }
}
