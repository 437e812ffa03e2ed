package com.yahoo.apps.yahooapp.util;

/**
 * Turns each queued d.a.b_2 into the element that DeferredTaskQueue.start concatenates. Anything
 * else fails the cast.
 */
final class TaskToObservableMapper<T, R> implements d.a.d.f_2 {
    public static final TaskToObservableMapper INSTANCE = new TaskToObservableMapper<>();

    TaskToObservableMapper() {
    }

    @Override
    public final Object apply(Object obj) {
        d.a.b_2 task = (d.a.b_2) obj;
        if (task instanceof d.a.e.c.c_2) {
            return ((d.a.e.c.c_2) task).a();
        }
        return d.a.g.a_2.a(new d.a.e.e.a.f_2(task));
    }
}
