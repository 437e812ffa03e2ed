/*
 * Success handler for loadTopicStream that ignores the emitted value; only failures post to
 * topicStreamLiveData.
 */
package com.yahoo.apps.yahooapp.techcrunch;
import io.reactivex.functions.Consumer;


final class RefreshTopicStreamConsumer<T> implements Consumer<Object> {
    public static final RefreshTopicStreamConsumer INSTANCE = new RefreshTopicStreamConsumer();

    RefreshTopicStreamConsumer() {
    }

    @Override
    public final void accept(Object result) {
    }
}
