/*
 * Posts each received LocationResponse into the wrapped MutableLiveData; CouponsConfig.getLocation
 * uses it as its success consumer.
 */
package com.yahoo.apps.yahooapp.injection2;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.model.remote.model.location.LocationResponse;
import io.reactivex.functions.Consumer;

final class LiveDataPoster<T> implements Consumer {
    final MutableLiveData liveData;

    LiveDataPoster(MutableLiveData mutableLiveData) {
        this.liveData = mutableLiveData;
    }

    @Override
    public final void accept(Object obj) {
        // Any other item type fails here with ClassCastException.
        LocationResponse locationResponse = (LocationResponse) obj;
        this.liveData.postValue(locationResponse);
    }
}
