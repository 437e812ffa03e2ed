package com.mellabex.arsdk.state;

import java.util.function.Predicate;

/**
 * Used by NotificationQueue.dismiss. test casts each element to e.k_2, so any other element type
 * throws ClassCastException.
 */
final class NotificationMatcher<T> implements Predicate {
    final NotificationView notification;

    @Override
    public final boolean test(Object o) {
        e.k_2 notificationStack = (e.k_2) o;

        return e.g.b.k_2.a((NotificationView) notificationStack.a, this.notification);
    }

    NotificationMatcher(NotificationView notification) {
        this.notification = notification;
    }
}
