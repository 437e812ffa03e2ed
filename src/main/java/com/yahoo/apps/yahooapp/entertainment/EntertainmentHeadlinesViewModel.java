/*
 * Exposes the entertainment headline stream as LiveData. The constructor subscribes once to the
 * repository's loadStream, lets a list through only after 300 ms with no newer one, and posts a
 * loading, success or error Resource into articles. Observers only read articles. The subscription
 * is kept in disposables, which onCleared clears.
 */
package com.yahoo.apps.yahooapp.entertainment;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;


import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class EntertainmentHeadlinesViewModel extends ViewModelBase
{
  public static final Companion companion = new Companion();

  public final MutableLiveData<Resource<List<NewsArticle>>> articles;

  public final EntertainmentRepository repository;

  public EntertainmentHeadlinesViewModel(EntertainmentRepository repository)
  {
    super();
    this.repository = repository;
    this.articles = new MutableLiveData();
    // Example of the debounce: lists emitted at 0 ms and 100 ms give only the second, delivered
    // near 400 ms. An error ends the subscription, so articles then keeps its error Resource for
    // the life of this view model.
    disposables.add(repository.loadStream()
        .debounce(300L, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            articles.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
          }
        })
        .subscribe(new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            List articles = (List)obj;
            // postValue is needed because the list arrives on a background scheduler. Several
            // posts made before the main thread runs collapse to the last one, so a quick loading
            // state may never be seen.
            EntertainmentHeadlinesViewModel.this.articles.postValue(Resource.ResourceFactory.success(NewsArticle.Companion
                .toNewsArticles(articles)));
          }
        }, new Consumer()
        {
          @Override
          public final void accept(Object obj)
          {
            Throwable throwable = (Throwable)obj;
            EntertainmentHeadlinesViewModel.this.articles.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                new Error(throwable)));
          }
        }));
  }

  @Override
  public final Category getCategory() {
    return Category.ENTERTAINMENT;
  }

  @Override
  public final void onCleared()
  {
    disposables.clear();
  }

  public static final class Companion
  {
    private Companion() {}
  }
}
