// Stand-in for Flurry's push filter (com.flurry.android.marketing.core), part of the push service's
// client: a JSON path, the value it must equal, and the listener for matching messages.
package com.flurry.android.marketing.core;

import java.util.ArrayList;
import java.util.List;

public final class FlurryNotificationFilter<T> {
    final List<String> path;
    final String equalValue;
    final FlurryNotificationFilterListener<T> listener;

    private FlurryNotificationFilter(Builder<T> builder) {
        this.path = builder.path;
        this.equalValue = builder.equalValue;
        this.listener = builder.listener;
    }

    public static final class Builder<T> {
        private final List<String> path = new ArrayList<>();
        private String equalValue;
        private FlurryNotificationFilterListener<T> listener;

        public Builder<T> withNextPath(String key) {
            path.add(key);
            return this;
        }

        public Builder<T> withEqual(String value) {
            equalValue = value;
            return this;
        }

        public Builder<T> withListener(FlurryNotificationFilterListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public FlurryNotificationFilter<T> build() {
            return new FlurryNotificationFilter<>(this);
        }
    }
}
