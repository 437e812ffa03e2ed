/*
 * A shared error handler for a follow request that logs the throwable; any argument that is not a
 * Throwable fails the cast.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import io.reactivex.functions.Consumer;

final class AddFollowErrorConsumer<T> implements Consumer<T> {

    static final AddFollowErrorConsumer INSTANCE = new AddFollowErrorConsumer();

    private AddFollowErrorConsumer() {}

    @Override
    public final void accept(final T t) {

        LoggingUtils.logException((Throwable) t);
    }
}
