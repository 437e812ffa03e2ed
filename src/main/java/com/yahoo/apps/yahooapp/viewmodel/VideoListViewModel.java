/*
 * Backs the just-for-fun card list. The constructor subscribes to the repository's card stream,
 * debounced by 300 ms, and posts loading, success or error resources into articles. refresh asks
 * the repository to refresh the stream and pushes the resulting flag, or false on failure, into
 * loadingStatus. Both subscriptions go into the shared disposables, which onCleared clears.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.JustForFunRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;

public final class VideoListViewModel extends ViewModelBase {
  public final MutableLiveData<Resource<List<NewsArticle>>> articles;

  private final JustForFunRepository repository;

  public VideoListViewModel(JustForFunRepository repository) {
    super();

    this.repository = repository;
    this.articles = new MutableLiveData();
    // Debounce drops any emission followed by another within 300 ms, so a burst of card updates
    // yields only the last one.
    this.disposables.add(this.repository.getJffCards()
      .debounce(300L, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe((mediator) -> {
        MutableLiveData<Resource<List<NewsArticle>>> mediator1 = this.articles;
        // postValue is used because this runs off the main thread. The loading state carries an
        // empty list as its data.
        mediator1.postValue((Resource)Resource.ResourceFactory.loading((Object)Collections.emptyList()));
    }).subscribe((resources) -> {
        MutableLiveData<Resource<List<NewsArticle>>> liveData = this.articles;
        // Each emission of repository cards is converted to NewsArticle objects before it is
        // posted as a success.
        List newsArticles = NewsArticle.NewsArticleCompanion.toNewsArticles(resources);
        liveData.postValue((Resource)Resource.ResourceFactory.success((Object)newsArticles));
    }, (throwable) -> {
          MutableLiveData<Resource<List<NewsArticle>>> liveData = this.articles;
          // The throwable is wrapped as the cause of an Error, and an empty list is the data.
          liveData.postValue((Resource)Resource.ResourceFactory.error((Object)Collections.emptyList(), new Error(throwable)));
    }));
  }

  public final void refresh() {
    disposables.add(this.repository.refreshJffStream().subscribeOn(Schedulers.io()).subscribe((mediator) -> {
        // Status stays open for later refreshes. Later subscribers receive the replayed values.
        loadingStatus.onNext(mediator);
    }, throwable -> {
        // A failure still emits false, so waiting subscribers stop showing loading.
        loadingStatus.onNext(false);
        YCrashManager.logHandledException(throwable);
    }));
  }

  @Override
  public final Category getCategory() {
    return Category.JUST_FOR_FUN;
  }

  @Override
  public final void onCleared() {
    // Disposing the card and refresh subscriptions stops them posting into LiveData or
    // loadingStatus after the view model is gone.
    disposables.clear();
  }
}
