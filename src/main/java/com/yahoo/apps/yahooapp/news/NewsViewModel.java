/*
 * Keeps the news LiveData in step with the repository's sub-stream. The constructor subscribes
 * once, posts a loading state with an empty list, then posts each debounced emission converted to
 * articles, or an error with an empty list. The subscription lives in the inherited disposables
 * and ends in onCleared. The nested Consumers are stateless helpers: one discards values and one
 * logs a throwable's message.
 */
package com.yahoo.apps.yahooapp.news;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.injection2.NewsRepository2;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.logging.Log;



import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class NewsViewModel extends ViewModelBase {
  public static final Companion Companion = new Companion((byte) 0);
  public final MutableLiveData<Resource<List<NewsArticle>>> news = new MutableLiveData();
  public final NewsRepository2 newsRepository;

  public NewsViewModel(NewsRepository2 newsRepository)
  {
    Intrinsics.checkParameterIsNotNull(newsRepository, "newsRepository");
    this.newsRepository = newsRepository;
    // debounce publishes a list only after 300 ms with no newer emission; for example, emissions
    // at 0, 100 and 250 ms yield only the 250 ms list, posted at about 550 ms. The debounce timer
    // runs on the computation scheduler, so the callbacks run off the main thread and must use
    // postValue.
    disposables.add(this.newsRepository.getSubStream().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        MutableLiveData<Resource<List<NewsArticle>>> target = NewsViewModel.this.news;
        Resource.ResourceFactory factory = Resource.factory;
        target.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
      }
    }).subscribe(new Consumer() {
      @Override
      public final void accept(Object o) {
        // Each emission replaces the posted list entirely rather than adding to it.
        List list = (List) o;
        MutableLiveData<Resource<List<NewsArticle>>> target = NewsViewModel.this.news;
        Resource.ResourceFactory factory = Resource.factory;
        NewsArticle.NewsArticleCompanion companion = NewsArticle.companion;
        Intrinsics.checkExpressionValueIsNotNull(list, "it");
        target.postValue(Resource.ResourceFactory.success(NewsArticle.NewsArticleCompanion.toNewsArticles(list)));
      }
    }, new Consumer() {
      @Override
      public final void accept(Object o) {
        Throwable error = (Throwable) o;
        MutableLiveData<Resource<List<NewsArticle>>> target = NewsViewModel.this.news;
        Resource.ResourceFactory factory = Resource.factory;
        // Under RxJava rules an error ends the subscription, so later changes in the repository
        // are not observed by this instance.
        target.postValue(Resource.ResourceFactory.error(Collections.emptyList(), new Error(error)));
      }
    }));
  }

  @Override
  public final Category getCategory()
  {
    return Category.NEWS;
  }
  
  @Override
  public final void onCleared()
  {
    disposables.clear();
  }
  
  public static final class Companion
  {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }
  }
  
  public static final class NoOpConsumer<T>
    implements Consumer
  {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();
    
    NoOpConsumer() {}
    
    @Override
    public final void accept(Object value) {}
  }
  
  public static final class ErrorLogger<T>
    implements Consumer
  {
    public static final ErrorLogger INSTANCE = new ErrorLogger();
    
    @Override
    public final void accept(Object error)
    {
      // Logs only the throwable's message under the NewsViewModel tag; the stack trace is not
      // passed on.
      Log.error("NewsViewModel", ((Throwable)error).getMessage());
    }
    
    ErrorLogger() {}
  }

}
