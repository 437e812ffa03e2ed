/*
 * Backs the entertainment screen with four LiveData holders and a shared loadingStatus. The
 * constructor subscribes to three sources: the loadNtk articles, the loadPersonalized sub-stream
 * and the entertainment topics. Each is debounced and mapped into a loading, success or error
 * Resource. Callers then trigger loadSubscriptionState or loadTopicFollowState, which push one
 * boolean to loadingStatus and complete it, and loadTrendingTopics, which fills trendingItems on
 * the main thread. Every subscription is added to disposables, which onCleared clears.
 */
package com.yahoo.apps.yahooapp.entertainment;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.EntertainmentPersonalizedNewsFetcher;
import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsConfig;
import com.yahoo.apps.yahooapp.view.topicsmanagement.discover.TrendingItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.EntertainmentTopicItem;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;

public final class EntertainmentViewModel extends ViewModelBase
{
  /**
   * articles holds the loadNtk stories and subStreamArticles the loadPersonalized ones. Both get a
   * loading Resource with an empty list as soon as their subscription starts.
   */
  public final MutableLiveData<Resource<List<NewsArticle>>> articles;
  public final MutableLiveData<Resource<List<NewsArticle>>> subStreamArticles;
  /**
   * trendingItems is filled only by loadTrendingTopics, so it has no value until that method is
   * called.
   */
  public final MutableLiveData<Resource<List<EntertainmentTopicItem>>> topics;
  public final MutableLiveData<Resource<List<TrendingItem>>> trendingItems;

  public EntertainmentViewModel(EntertainmentRepository repository, TopicsManagementRepository topicsRepository)
  {
    super();
    // Both repositories are assigned before any subscription below, since the chains read them
    // through the fields.
    this.repository = repository;
    this.topicsRepository = topicsRepository;
    articles = new MutableLiveData();
    subStreamArticles = new MutableLiveData();
    topics = new MutableLiveData();
    trendingItems = new MutableLiveData();
    // All three chains share one shape. debounce lets a list through only after 300 ms without a
    // newer one, so lists at 0 ms and 100 ms give only the second, near 400 ms. The error callback
    // posts an error Resource with an empty list, after which that chain is finished and its
    // holder keeps the error.
    disposables.add(this.repository.loadNtk()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            // doOnSubscribe sits below subscribeOn, so this loading post runs on the subscribing
            // thread, here the constructor's. postValue keeps it valid from any thread.
            articles.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            List articles = (List)obj;
            // The raw repository list is converted to NewsArticle objects before posting, and the
            // post reaches observers later on the main thread.
            EntertainmentViewModel.this.articles.postValue(Resource.ResourceFactory.success(NewsArticle.Companion
                .toNewsArticles(articles)));
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            EntertainmentViewModel.this.articles.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                new Error(throwable)));
          }
        }));
    disposables.add(this.repository.loadPersonalized()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            subStreamArticles.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            List articles = (List)obj;
            EntertainmentViewModel.this.subStreamArticles.postValue(Resource.ResourceFactory.success(NewsArticle.Companion
                .toNewsArticles(articles)));
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            EntertainmentViewModel.this.subStreamArticles.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                new Error(throwable)));
          }
        }));
    // Topics are read for the entertainment client namespace only, the same namespace the follow,
    // trending and bookmark calls below use.
    disposables.add(this.topicsRepository.getTopicsByNamespace(TopicsConfig.ClientNamespace.entertainment
        .clientNamespace)
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            topics.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            List entities = (List)obj;
            EntertainmentViewModel.this.topics.postValue(Resource.ResourceFactory.success(EntertainmentTopicItem.Companion
                .fromEntityList(entities)));
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            EntertainmentViewModel.this.topics.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                new Error(throwable)));
          }
        }));
  }

  @Override
  public final Category getCategory() {
    return Category.ENTERTAINMENT;
  }

  /**
   * Success and failure both end with onNext then onComplete on loadingStatus. A failure counts as false and is
   * reported to YCrashManager instead of reaching the caller.
   */
  public final void loadSubscriptionState()
  {
    // No observeOn is applied here, so loadingStatus is fed on whatever background thread the
    // source emits on, not the main thread.
    disposables.add(repository.fetchEntertainmentNews()
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            boolean isEntertainmentSubscribed = ((Boolean)obj).booleanValue();
            loadingStatus.onNext(Boolean.valueOf(isEntertainmentSubscribed));
            loadingStatus.onComplete();
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            // On failure the flag falls back to false before completing, so the screen can treat
            // the call as finished even though the fetch failed.
            loadingStatus.onNext(Boolean.valueOf(false));
            loadingStatus.onComplete();
            YCrashManager.logHandledException(throwable);
          }
        }));
    // The reader's stories ("personalized_entertainment", which subStreamArticles reads), from the bookmarks.
    disposables.add(repository.bookmarksDao.getBookmarks()
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .flatMap(new EntertainmentPersonalizedNewsFetcher(repository, TopicsConfig.ClientNamespace.entertainment.clientNamespace))
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            // The stories reach subStreamArticles through loadPersonalized; loadingStatus is left alone.
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            // Bookmark or fetch failures are only logged. subStreamArticles and loadingStatus are
            // left untouched, and the bookmark subscription ends.
            YCrashManager.logHandledException((Throwable)obj);
          }
        }));
  }

  /**
   * Writes the same loadingStatus as loadSubscriptionState, so if both run, whichever completes
   * last sets the value.
   */
  public final void loadTopicFollowState()
  {
    // fetchFollowingTopics takes a one-element list holding the entertainment namespace. It emits
    // whether that namespace is followed. The callbacks match those of loadSubscriptionState, with
    // false reported for a failed lookup.
    disposables.add(topicsRepository.fetchFollowingTopics(
        CollectionsKt.listOf(TopicsConfig.ClientNamespace.entertainment.clientNamespace)).subscribeOn(Schedulers.io())
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            boolean isFollowing = ((Boolean)obj).booleanValue();
            loadingStatus.onNext(Boolean.valueOf(isFollowing));
            loadingStatus.onComplete();
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            loadingStatus.onNext(Boolean.valueOf(false));
            loadingStatus.onComplete();
            YCrashManager.logHandledException(throwable);
          }
        }));
  }

  /**
   * observeOn moves both callbacks to the main thread, which is why they use setValue instead of
   * postValue.
   */
  public final void loadTrendingTopics()
  {
    disposables.add(topicsRepository.fetchTrendingTopics(
        CollectionsKt.listOf(TopicsConfig.ClientNamespace.entertainment.clientNamespace)).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            List trendingTopics = (List)obj;
            // The trending list is stored as received, without the mapping applied to the article
            // and topic lists.
            trendingItems.setValue(Resource.ResourceFactory.success(trendingTopics));
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            // The failure is logged before the error Resource is set. That Resource carries null
            // data rather than an empty list, so observers reading its data get null.
            YCrashManager.logHandledException(throwable);
            trendingItems.setValue(Resource.ResourceFactory.error(null, new Error(throwable)));
          }
        }));
  }

  @Override
  public final void onCleared()
  {
    // Every subscription from the constructor and the load methods was added to disposables, and
    // this is the only place it is cleared.
    disposables.clear();
  }

  /**
   * repository supplies the ntk, personalized and subscription streams, and its bookmarksDao feeds
   * the bookmark chain.
   */
  public final EntertainmentRepository repository;

  /**
   * topicsRepository serves the topics list and the follow and trending lookups.
   */
  private final TopicsManagementRepository topicsRepository;
}
