/*
 * Stateless RxJava error consumer for the activity-meta load; it casts the item to Throwable and
 * logs it, leaving the view model's data unchanged.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

final class FetchActivityErrorHandler<T> implements io.reactivex.functions.Consumer {
    public static final FetchActivityErrorHandler INSTANCE = new FetchActivityErrorHandler();

    FetchActivityErrorHandler() {
    }

    @Override
    public final void accept(Object obj) {
        LoggingUtils.logException((Throwable) obj);
    }
}
