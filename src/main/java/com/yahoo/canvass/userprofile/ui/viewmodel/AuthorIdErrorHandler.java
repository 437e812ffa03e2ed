/*
 * Shared stateless RxJava consumer used as the error callback for author-id change events; it
 * casts the item to Throwable and logs it.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

final class AuthorIdErrorHandler<T> implements io.reactivex.functions.Consumer {

    public static final AuthorIdErrorHandler INSTANCE = new AuthorIdErrorHandler();

    AuthorIdErrorHandler() {
    }

    @Override
    public final void accept(Object obj) {
        LoggingUtils.logException((Throwable) obj);
    }
}
