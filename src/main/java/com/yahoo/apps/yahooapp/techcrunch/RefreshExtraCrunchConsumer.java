/*
 * Success handler for refreshExtraCrunch that ignores the emitted value, so only the error handler
 * touches extraCrunchLiveData.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


final class RefreshExtraCrunchConsumer<T> implements Consumer<Object> {
    public static final RefreshExtraCrunchConsumer INSTANCE = new RefreshExtraCrunchConsumer();

    RefreshExtraCrunchConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
