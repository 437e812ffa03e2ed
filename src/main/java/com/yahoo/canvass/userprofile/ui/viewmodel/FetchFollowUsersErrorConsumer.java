/*
 * A shared error handler for fetching a page of follow users that logs the throwable; any argument
 * that is not a Throwable fails the cast.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class FetchFollowUsersErrorConsumer<T> implements Consumer<T> {

    static final FetchFollowUsersErrorConsumer INSTANCE = new FetchFollowUsersErrorConsumer();

    private FetchFollowUsersErrorConsumer() {}

    @Override
    public final void accept(final T t) {

        LoggingUtils.logException((Throwable) t);
    }
}
