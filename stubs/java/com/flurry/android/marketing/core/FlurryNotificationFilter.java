// Stand-in for Flurry's push filter (com.flurry.android.marketing.core), part of the push service's
// client: a JSON path, the value it must equal, and the listener for matching messages. No message
// arrives here, so nothing is matched against it.
package com.flurry.android.marketing.core;

public final class FlurryNotificationFilter<T> {

    private FlurryNotificationFilter() {
    }

    public static final class Builder<T> {

        public Builder<T> withNextPath(String key) {
            return this;
        }

        public Builder<T> withEqual(String value) {
            return this;
        }

        public Builder<T> withListener(FlurryNotificationFilterListener<T> listener) {
            return this;
        }

        public FlurryNotificationFilter<T> build() {
            return new FlurryNotificationFilter<>();
        }
    }
}
