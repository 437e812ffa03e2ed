package com.yahoo.apps.yahooapp.util;
import io.reactivex.functions.Consumer;

/**
 * Used as the value callback in DeferredTaskQueue.processEnqueuedTasks, because only errors matter there.
 */
final class NoOpConsumer<T> implements Consumer<Object> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer<>();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Object t) {
    }
}
