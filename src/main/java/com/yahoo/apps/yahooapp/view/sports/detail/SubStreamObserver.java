/*
 * Applies SportsFeedViewModel article results to the substream's news adapter; it is registered
 * after the sports news stream reports ERROR.
 */
package com.yahoo.apps.yahooapp.view.sports.detail;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.model.remote.Resource;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

/**
 * Observes SportsFeedViewModel.newsArticles. Only SUCCESS with non-null data replaces the articles;
 * LOADING and ERROR change nothing.
 */
final class SubStreamObserver<T> implements Observer {
  final SportsSubStreamActivity activity;

  @Override
  public final void onChanged(Object o) {
    // A raw Observer, so the value is cast; any non-Resource value would throw ClassCastException.
    Resource resource = (Resource) o;
    if (resource == null) {
      return;
    }
    Resource.Status status = resource.status;
    if (status == null) {
      return;
    }
    switch (status) {
    case LOADING:
      break;
    case SUCCESS:
      List newsList = (List)resource.data;
      if (newsList != null) {
        Collection others = (Collection)newsList;
        // Passes a new mutable copy of the list, so the adapter does not share the view model's
        // list.
        SportsSubStreamActivity.getNewsAdapter(activity).setArticles(CollectionsKt.toMutableList(others));
        return;
      }
      break;
    case ERROR:
      break;
    }
  }

  SubStreamObserver(SportsSubStreamActivity activity) {
    this.activity = activity;
  }
}
