/*
 * Subscribe-time callback for bindPagedSource that posts a loading Resource holding an empty list
 * into the given LiveData, ignoring the subscription it receives.
 */
package com.yahoo.apps.yahooapp.stream;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.remote.Resource;


import java.util.Collections;
import io.reactivex.functions.Consumer;

final class EmptyListConsumer<T> implements Consumer {
  final MutableLiveData liveData;

  @Override
  public final void accept(Object value) {
    MutableLiveData data = this.liveData;
    data.postValue(Resource.factory.loading(Collections.emptyList()));
  }

  EmptyListConsumer(MutableLiveData liveData) {
    this.liveData = liveData;
  }
}
