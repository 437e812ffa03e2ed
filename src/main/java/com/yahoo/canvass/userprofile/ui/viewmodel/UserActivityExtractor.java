/*
 * Stateless RxJava mapping function that unwraps a UserActivityMetaWrapper response into the meta
 * returned by getUserActivity; any other input type fails the cast.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMetaWrapper;

final class UserActivityExtractor<T, R> implements io.reactivex.functions.Function {
    public static final UserActivityExtractor INSTANCE = new UserActivityExtractor();

    UserActivityExtractor() {
    }

    @Override
    public final Object apply(Object obj) {
        return ((UserActivityMetaWrapper) obj).getUserActivity();
    }
}
