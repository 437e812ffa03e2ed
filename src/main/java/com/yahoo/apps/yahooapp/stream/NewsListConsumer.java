/*
 * Success callback for bindPagedSource that converts each emitted list of stored news entities
 * into NewsArticle objects and posts them as a success Resource; postValue lets it run on a
 * background thread.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.model.remote.Resource;


import java.util.List;
import io.reactivex.functions.Consumer;

final class NewsListConsumer<T> implements Consumer {
  final MutableLiveData liveData;

  @Override
  public final void accept(Object value) {
    List list = (List)value;
    MutableLiveData data = this.liveData;
    data.postValue(Resource.factory.success(NewsArticle.Companion.toNewsArticles(list)));
  }

  NewsListConsumer(MutableLiveData liveData) {
    this.liveData = liveData;
  }
}
