package com.mellabex.arsdk.state;

import java.util.function.Predicate;

/**
 * Used by NotificationQueue.dismiss. test casts each element to kotlin.Pair, so any other element type
 * throws ClassCastException.
 */
final class NotificationMatcher<T> implements Predicate {
    final NotificationView notification;

    @Override
    public final boolean test(Object o) {
        kotlin.Pair notificationStack = (kotlin.Pair) o;

        return kotlin.jvm.internal.Intrinsics.areEqual((NotificationView) notificationStack.getFirst(), this.notification);
    }

    NotificationMatcher(NotificationView notification) {
        this.notification = notification;
    }
}
