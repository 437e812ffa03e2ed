/*
 * Stateless RxJava error consumer passed as the onError callback of the delete-follow request; it
 * casts the item to Throwable and logs it.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

final class DeleteFollowErrorHandler<T> implements io.reactivex.functions.Consumer {

    public static final DeleteFollowErrorHandler INSTANCE = new DeleteFollowErrorHandler();

    DeleteFollowErrorHandler() {
    }

    @Override
    public final void accept(Object obj) {
        LoggingUtils.logException((Throwable) obj);
    }
}
