/*
 * Success handler for loadForYou that ignores the emitted value; only the error handler there
 * posts to forYouLiveData.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


final class RefreshForYouConsumer<T> implements Consumer<Object> {
    public static final RefreshForYouConsumer INSTANCE = new RefreshForYouConsumer();

    RefreshForYouConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
