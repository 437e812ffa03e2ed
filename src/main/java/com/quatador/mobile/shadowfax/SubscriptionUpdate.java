/*
 * Describes one subscription change: tags to subscribe to with optional display names, tags to
 * unsubscribe from, an association object and headers. It is assembled through
 * SubscriptionUpdateBuilder, and SubscriptionTask turns its fields into the request body.
 */
package com.quatador.mobile.shadowfax;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscriptionUpdate {
    Map<String, String> headers;
    JSONObject associations;
    JSONArray subscriptions;
    JSONArray unsubscriptions;

    private SubscriptionUpdate(final SubscriptionUpdateBuilder builder) {
        this.headers = builder.headers;
        this.associations = builder.associations;
        this.subscriptions = builder.subscriptions;
        this.unsubscriptions = builder.unsubscriptions;
    }

    public static final class SubscriptionUpdateBuilder {
        Map<String, String> headers;
        JSONObject associations;
        JSONArray subscriptions;
        JSONArray unsubscriptions;
        private boolean built = false;

        /**
         * Both arrays start empty, so build never yields null arrays. associations and headers
         * stay null unless they are assigned directly.
         */
        public SubscriptionUpdateBuilder() {
            this.subscriptions = new JSONArray();
            this.unsubscriptions = new JSONArray();
        }

        /**
         * An empty tag adds nothing, and a null tag throws NullPointerException. Example: ("news",
         * null) adds {"tag":"news"}.
         */
        public final SubscriptionUpdateBuilder addSubscription(String tag, String label) {
            final JSONObject jsonObject = new JSONObject();
            if (!tag.isEmpty()) {
                JsonUtils.putString(jsonObject, "tag", tag);
                if (label != null) {
                    JsonUtils.putString(jsonObject, "displayName", label);
                }
                this.subscriptions.put(jsonObject);
            }
            return this;
        }

        /**
         * Follows the same empty-tag rule as addSubscription. Duplicate tags are not filtered.
         */
        public final SubscriptionUpdateBuilder addUnsubscription(String tag) {
            final JSONObject jsonObject = new JSONObject();
            if (!tag.isEmpty()) {
                JsonUtils.putString(jsonObject, "tag", tag);
                this.unsubscriptions.put(jsonObject);
            }
            return this;
        }

        /**
         * The update shares the builder's arrays, so later add calls on the builder also change an
         * update that was already built.
         */
        public final SubscriptionUpdate build() {
            return new SubscriptionUpdate(this);
        }
    }
}
