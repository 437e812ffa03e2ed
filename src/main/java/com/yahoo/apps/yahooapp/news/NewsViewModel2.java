/*
 * View model that exposes two article lists and a topic summary as LiveData of Resource values.
 * The constructor subscribes at once to the repository's main and personalized streams. Each is
 * debounced by 300 ms and subscribed on the IO scheduler, and each posts loading, then success or
 * error, into mainStream and featuredStream. getLocalNewsSummary and loadNtkFlag start loads on
 * demand. getLocalNewsSummary writes to summary, and loadNtkFlag writes to the inherited
 * loadingStatus. Every subscription is kept in the inherited disposables, which onCleared clears.
 */
package com.yahoo.apps.yahooapp.news;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import com.yahoo.apps.yahooapp.injection2.TopicNewsFetcher;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.local.view.TopicNewsData;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class NewsViewModel2 extends ViewModelBase {

    public final NewsRepository2 repository;

    /**
     * Articles from repository.getMainStream, converted by NewsArticle.Companion.toNewsArticles;
     * the loading and error states carry an empty list.
     */
    public final MutableLiveData<Resource<List<NewsArticle>>> mainStream;
    public final MutableLiveData<Resource<List<NewsArticle>>> featuredStream;
    /**
     * Written only by getLocalNewsSummary; the loading and error states carry null data.
     */
    public final MutableLiveData<Resource<TopicNewsData>> summary;

    public NewsViewModel2(NewsRepository2 newsRepository) {
        repository = newsRepository;

        // All three LiveData must exist before the subscriptions below, because each doOnSubscribe
        // callback posts into one of them as soon as the subscription is made.
        mainStream = new MutableLiveData<>();
        featuredStream = new MutableLiveData<>();
        summary = new MutableLiveData<>();

        // Debounce keeps only the last of emissions arriving less than 300 ms apart: lists emitted
        // at 0 ms and 200 ms give one update, the 200 ms list, at about 500 ms.
        disposables.add(repository.getMainStream()
                                  .debounce(300L, TimeUnit.MILLISECONDS)
                                  .subscribeOn(Schedulers.io())
                                  .doOnSubscribe(new Consumer() {
                                      @Override
                                      public final void accept(Object x) {
                                          // postValue is used because these callbacks are not
                                          // confined to the main thread; if several posts land
                                          // before the main thread runs, observers see only the
                                          // last one.
                                          mainStream.postValue(Resource.factory.loading(Collections.<NewsArticle>emptyList()));
                                      }
                                  })
                                  .subscribe(new Consumer() {
                                      @Override
                                      public final void accept(Object o) {
                                          List list = (List) o;
                                          mainStream.postValue(Resource.factory.success(NewsArticle.Companion.toNewsArticles(list)));
                                      }
                                  }, new Consumer<Throwable>() {
                                      @Override
                                      public final void accept(Throwable it) {
                                          // An error ends this subscription, so mainStream
                                          // receives no further updates for the life of this view
                                          // model.
                                          mainStream.postValue(Resource.factory.error(Collections.<NewsArticle>emptyList(), new Error(it)));
                                      }
                                  }));

        // Same chain as the main stream above, with the same 300 ms debounce, but writing to
        // featuredStream.
        disposables.add(repository.getPersonalizedStream()
                                  .debounce(300L, TimeUnit.MILLISECONDS)
                                  .subscribeOn(Schedulers.io())
                                  .doOnSubscribe(new Consumer() {
                                      @Override
                                      public final void accept(Object x) {
                                          featuredStream.postValue(Resource.factory.loading(Collections.<NewsArticle>emptyList()));
                                      }
                                  })
                                  .subscribe(new Consumer() {
                                      @Override
                                      public final void accept(Object o) {
                                          List list = (List) o;
                                          featuredStream.postValue(Resource.factory.success(NewsArticle.Companion.toNewsArticles(list)));
                                      }
                                  }, new Consumer<Throwable>() {
                                      @Override
                                      public final void accept(Throwable it) {
                                          featuredStream.postValue(Resource.factory.error(Collections
                                                  .<NewsArticle>emptyList(), new Error(it)));
                                      }
                                  }));
    }

    public final void loadNtkFlag() {
        // Sends the Boolean from getBookmarkedNews to the inherited loadingStatus and then
        // completes it.
        disposables.add(NewsRepository2.getBookmarkedNews(repository, "ntk", "news_main_stream").subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean it) {
                        loadingStatus.onNext(it);
                        loadingStatus.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // A failure still yields false followed by completion, so anything waiting
                        // on loadingStatus finishes; the error is logged as handled.
                        loadingStatus.onNext(false);
                        loadingStatus.onComplete();
                        YCrashManager.logHandledException(it);
                    }
                }));
    }

    /**
     * Fetches the news of one topic, flagging bookmarked cards, and posts it to summary: loading
     * first, then the TopicNewsData or an error with no data.
     */
    public final void getLocalNewsSummary(String id, String idType) {
        // Posted before subscribing, so observers see the loading state even if the fetch fails at
        // once.
        summary.postValue(Resource.factory.<TopicNewsData>loading(null));
        // Each call adds a new subscription, and earlier ones keep running until onCleared.
        disposables.add(repository.bookmarksDao.getAll()
                .subscribeOn(Schedulers.io())
                .flatMap(new TopicNewsFetcher(repository, id, idType))
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object o) {
                        summary.postValue(Resource.factory.success((TopicNewsData) o));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        summary.postValue(Resource.factory.<TopicNewsData>error(null, new Error(it)));
                    }
                }));
    }

    @Override
    public final Category getCategory() {
        return Category.NEWS;
    }

    @Override
    public final void onCleared() {
        // Disposes every subscription added to disposables, so no callback posts after the view
        // model is gone; clear, unlike dispose, leaves the container reusable.
        disposables.clear();
    }
}
