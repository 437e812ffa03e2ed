/*
 * Success handler for refreshMainstream that ignores the emitted value, leaving posting to the
 * error handler only.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


final class RefreshMainstreamConsumer<T> implements Consumer<Object> {
    public static final RefreshMainstreamConsumer INSTANCE = new RefreshMainstreamConsumer();

    RefreshMainstreamConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
