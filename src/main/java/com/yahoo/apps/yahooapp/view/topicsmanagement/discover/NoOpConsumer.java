/*
 * Consumer that ignores every value; TopicViewHolder passes it as the error handler of its click
 * subscription.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.discover;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<T> {
    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    @Override
    public final void accept(Object obj) {
    }
}
