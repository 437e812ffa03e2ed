/*
 * Shared no-op Consumer, passed as the error handler for clicks on empty-section rows, so errors
 * are dropped.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import io.reactivex.functions.Consumer;

final class IgnoringErrorConsumer<T> implements Consumer<Object>
{
    public static final IgnoringErrorConsumer INSTANCE = new IgnoringErrorConsumer();

    public final void accept(Object ignored) {}
}
