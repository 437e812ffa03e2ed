/*
 * Error callback for bindPagedSource: it wraps the throwable in an Error and posts an error
 * Resource whose list is empty, so the state carries no items.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.remote.Resource;


import java.util.Collections;
import io.reactivex.functions.Consumer;

final class ErrorPostConsumer<T> implements Consumer {
  final MutableLiveData liveData;

  @Override
  public final void accept(Object value) {
    Throwable throwable = (Throwable)value;
    MutableLiveData data = this.liveData;
    data.postValue(Resource.factory.error(Collections.emptyList(), new Error(throwable)));
  }

  ErrorPostConsumer(MutableLiveData liveData) {
    this.liveData = liveData;
  }
}
