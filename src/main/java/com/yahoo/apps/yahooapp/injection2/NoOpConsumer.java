/*
 * Shared consumer that ignores every value; Instance and INSTANCE refer to the same object, and
 * prefetchCategory uses it as its success callback.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer {
    public static final NoOpConsumer Instance = new NoOpConsumer<>();
    public static final NoOpConsumer INSTANCE = Instance;

    @Override
    public final void accept(Object obj) {
    }
}
