/*
 * Stateless RxJava error consumer passed as the onError callback of the add-follow request; it
 * casts the item to Throwable and logs it.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

final class AddFollowErrorHandler<T> implements io.reactivex.functions.Consumer {

    public static final AddFollowErrorHandler INSTANCE = new AddFollowErrorHandler();

    AddFollowErrorHandler() {
    }

    @Override
    public final void accept(Object obj) {
        LoggingUtils.logException((Throwable) obj);
    }
}
