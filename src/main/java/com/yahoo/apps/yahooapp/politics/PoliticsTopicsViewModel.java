/*
 * View model for the politics screen that exposes four LiveData of Resource values:
 * politicsStream, newsStream, topicsStream and trendingStream. The constructor binds
 * politicsStream to ContentRepository's politics_stream entities through the inherited
 * bindPagedSource. It also subscribes to the politics news and to the politics-namespace topics,
 * each debounced by 300 ms on the IO scheduler. loadPoliticsStream, observeLoadingState and
 * loadTrendingTopics start remote work on demand. They report through the inherited
 * bindFetchStatus, loadingStatus and trendingStream respectively. Subscriptions kept in the
 * inherited disposables are cleared in onCleared.
 */
package com.yahoo.apps.yahooapp.politics;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.ContentRepository;
import com.yahoo.apps.yahooapp.injection2.PersonalizedNewsFetcher;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.PoliticsTopicItem;
import com.yahoo.apps.yahooapp.stream.StreamViewModel2;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;





import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

public final class PoliticsTopicsViewModel extends StreamViewModel2 {
    /**
     * Hands two fetches to the inherited bindFetchStatus: the shared politics stream and the
     * stream built from bookmarks.
     */
    public final void loadPoliticsStream() {
        // Uses the same politics_stream key that the constructor passes to getNewsEntities for
        // politicsStream.
        bindFetchStatus(ContentRepository.fetchStream(contentRepository, "politics", "politics_stream"));
        // The reader's stories ("personalized_politics", which newsStream reads), from the bookmarks.
        bindFetchStatus(repository.bookmarksDao.getBookmarks()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new PersonalizedNewsFetcher(repository, TopicsConfig.ClientNamespace.politics.clientNamespace)));
    }

    /**
     * Asks topicsRepository to fetch the followed politics topics and reports the Boolean result
     * on loadingStatus, then completes it; the two consumers behave like LoadingStateObserver and
     * LoadingErrorObserver.
     */
    public final void observeLoadingState() {
        disposables.add(topicsRepository.fetchFollowingTopics(CollectionsKt.listOf(TopicsConfig.ClientNamespace.politics.clientNamespace))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean it) {
                        loadingStatus.onNext(it);
                        loadingStatus.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // A failure still sends false and completion, so whatever waits on
                        // loadingStatus finishes, and the error is logged as handled.
                        loadingStatus.onNext(false);
                        loadingStatus.onComplete();
                        YCrashManager.logHandledException(it);
                    }
                }));
    }

    public final void loadTrendingTopics() {
        // No loading state is posted first, so trendingStream keeps its previous value, or none,
        // until this result arrives.
        disposables.add(topicsRepository.fetchTrendingTopics(CollectionsKt.listOf(TopicsConfig.ClientNamespace.politics.clientNamespace))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        List trendingItems = (List) it;
                        trendingStream.setValue(Resource.factory.success(trendingItems));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        YCrashManager.logHandledException(it);
                        // Unlike the other error paths in this class, the data here is null rather
                        // than an empty list.
                        trendingStream.setValue(Resource.factory.error(null, new Error(it)));
                    }
                }));
    }

    @Override
    public final Category getCategory() {
        return Category.POLITICS;
    }

    @Override
    public final void onCleared() {
        // Disposes every subscription added to disposables, so none of them posts after the view
        // model is cleared.
        disposables.clear();
    }

    public PoliticsTopicsViewModel(TopicsRepository repository,
            TopicsManagementRepository topicsRepository,
            ContentRepository contentRepository) {
        this.repository = repository;
        this.topicsRepository = topicsRepository;
        this.contentRepository = contentRepository;

        // The four LiveData are created before any binding or subscription below, because
        // bindPagedSource and the doOnSubscribe callbacks write into them during this constructor.
        this.politicsStream = new MutableLiveData<>();
        this.newsStream = new MutableLiveData<>();
        this.topicsStream = new MutableLiveData<>();
        this.trendingStream = new MutableLiveData<>();

        bindPagedSource(this.contentRepository.getNewsEntities("politics_stream"), politicsStream);

        // Debounce keeps only the last of emissions arriving less than 300 ms apart: lists emitted
        // at 0 ms and 200 ms give one update, the 200 ms list, at about 500 ms.
        disposables.add(this.repository.observePoliticsNews()
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public final void accept(Object x) {
                        // Posted as soon as the subscription is made, so newsStream shows loading
                        // with an empty list before any data.
                        newsStream.postValue(Resource.factory.loading(Collections.<NewsArticle>emptyList()));
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        List list = (List) o;
                        newsStream.postValue(Resource.factory.success(NewsArticle.Companion.toNewsArticles(list)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // An error ends this subscription, so newsStream gets no further updates
                        // afterwards.
                        newsStream.postValue(Resource.factory.error(Collections.<NewsArticle>emptyList(), new Error(it)));
                    }
                }));

        // Same pattern as the news chain, keyed by the politics client namespace and writing to
        // topicsStream.
        disposables.add(this.topicsRepository.getTopicsByNamespace(TopicsConfig.ClientNamespace.politics.clientNamespace)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public final void accept(Object x) {
                        topicsStream.postValue(Resource.factory.loading(Collections.<PoliticsTopicItem>emptyList()));
                    }
                })
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        List list = (List) o;
                        // Entities are converted to PoliticsTopicItem values by fromEntityList
                        // before they are posted.
                        topicsStream.postValue(Resource.factory.success(PoliticsTopicItem.Companion.fromEntityList(list)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        topicsStream.postValue(Resource.factory.error(Collections.<PoliticsTopicItem>emptyList(), new Error(it)));
                    }
                }));
    }

    private final ContentRepository contentRepository;
    /**
     * Articles from repository.observePoliticsNews; the loading and error states carry an empty
     * list.
     */
    public final MutableLiveData<Resource<List<NewsArticle>>> newsStream;
    public final MutableLiveData<Resource<List<NewsArticle>>> politicsStream;
    public final MutableLiveData<Resource<List<PoliticsTopicItem>>> topicsStream;
    /**
     * Written only on the main thread by loadTrendingTopics, so it holds no value until that call
     * first completes.
     */
    public final MutableLiveData<Resource<List<TrendingItem>>> trendingStream;
    public final TopicsRepository repository;
    private final TopicsManagementRepository topicsRepository;
}
