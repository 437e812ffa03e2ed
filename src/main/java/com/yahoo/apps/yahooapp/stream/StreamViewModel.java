/*
 * Base for section news view models, giving subclasses two helpers that tie repository streams to
 * UI state. bindPagedSource turns a stored-news Flowable into loading, success and error Resources
 * in a LiveData. bindFetchStatus forwards a one-shot fetch result into loadingStatus. Both add
 * their subscription to disposables, so it is disposed when that collection is cleared.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.entity.NewsEntity;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;





import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class StreamViewModel extends ViewModelBase {
  /**
   * The 300 ms debounce collapses quick database updates into one post of the newest list. After
   * an error the Flowable is finished and no further lists are posted.
   */
  public final void bindPagedSource(Flowable<List<NewsEntity>> data, MutableLiveData<Resource<List<NewsArticle>>> liveData) {
    disposables.add(data.debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new EmptyListConsumer(liveData)).subscribe(new NewsListConsumer(liveData), new ErrorPostConsumer(liveData)));
  }

  /**
   * Each fetch result goes to loadingStatus, which stays open for later fetches. A failure pushes
   * FALSE before logging, so observers never wait on a missing value.
   */
  public final void bindFetchStatus(Single<Boolean> fetchObservable) {
    disposables.add(fetchObservable.subscribeOn(Schedulers.io()).subscribe(new Consumer() {
      @Override
      public final void accept(Object value) {
        boolean fetched = (Boolean)value;
        StreamViewModel.this.loadingStatus.onNext(fetched);
      }
    }, new Consumer() {
      @Override
      public final void accept(Object value) {
        Throwable throwable = (Throwable)value;
        StreamViewModel.this.loadingStatus.onNext(Boolean.FALSE);
        YCrashManager.logHandledException(throwable);
      }
    }));
  }
}
