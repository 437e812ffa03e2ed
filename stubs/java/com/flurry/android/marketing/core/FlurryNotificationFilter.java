// Stand-in for Flurry's push filter (com.flurry.android.marketing.core), part of the push service's
// client: a JSON path, the value it must equal, and the listener for matching messages.
package com.flurry.android.marketing.core;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FlurryNotificationFilter<T> {
    final List<String> path;
    final String value;
    final FlurryNotificationFilterListener<T> listener;

    private FlurryNotificationFilter(List<String> path, String value, FlurryNotificationFilterListener<T> listener) {
        this.path = path;
        this.value = value;
        this.listener = listener;
    }

    /**
     * Follows the path through the message's data; a step whose value is a JSON string is read
     * as the object it holds. Matches when the last step's value equals this filter's value.
     */
    boolean matches(JSONObject data) {
        Object node = data;
        for (String key : path) {
            if (node instanceof String) {
                try {
                    node = new JSONObject((String) node);
                } catch (org.json.JSONException e) {
                    return false;
                }
            }
            if (!(node instanceof JSONObject)) {
                return false;
            }
            node = ((JSONObject) node).opt(key);
        }
        return !path.isEmpty() && node != null && String.valueOf(node).equals(value);
    }

    public static final class Builder<T> {
        private final List<String> path = new ArrayList<>();
        private String value;
        private FlurryNotificationFilterListener<T> listener;

        public Builder<T> withNextPath(String key) {
            path.add(key);
            return this;
        }

        public Builder<T> withEqual(String value) {
            this.value = value;
            return this;
        }

        public Builder<T> withListener(FlurryNotificationFilterListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public FlurryNotificationFilter<T> build() {
            return new FlurryNotificationFilter<>(new ArrayList<>(path), value, listener);
        }
    }
}
