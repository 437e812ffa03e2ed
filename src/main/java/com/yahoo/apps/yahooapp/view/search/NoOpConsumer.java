package com.yahoo.apps.yahooapp.view.search;

import io.reactivex.functions.Consumer;

/**
 * A consumer that ignores every value it receives.
 */
final class NoOpConsumer<T> implements Consumer<T>
{
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final NoOpConsumer<Object> INSTANCE = new NoOpConsumer<Object>();

    @Override
    public final void accept(T obj)
    {
    }
}
