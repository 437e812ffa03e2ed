/*
 * Shared no-op Consumer, passed as the error handler for clicks on filled rows.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.sections;

import io.reactivex.functions.Consumer;

final class IgnoringConsumer<T> implements Consumer<Object>
{
    public static final IgnoringConsumer INSTANCE = new IgnoringConsumer();

    public final void accept(Object ignored) {}
}
