package com.yahoo.apps.yahooapp.util;
import io.reactivex.Completable;
import io.reactivex.functions.Function;

/**
 * Turns each queued Completable into the element that DeferredTaskQueue.processEnqueuedTasks concatenates. Anything
 * else fails the cast.
 */
final class TaskToObservableMapper<T, R> implements Function {
    public static final TaskToObservableMapper INSTANCE = new TaskToObservableMapper<>();

    TaskToObservableMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        Completable task = (Completable) obj;
        return task.toObservable();
    }
}
