/*
 * A shared error handler for an unfollow request that logs the throwable it receives; any argument
 * that is not a Throwable fails the cast.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class DeleteFollowErrorConsumer<T> implements Consumer<T> {

    static final DeleteFollowErrorConsumer INSTANCE = new DeleteFollowErrorConsumer();

    private DeleteFollowErrorConsumer() {}

    @Override
    public final void accept(final T t) {

        LoggingUtils.logException((Throwable) t);
    }
}
