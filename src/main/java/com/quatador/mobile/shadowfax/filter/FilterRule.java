package com.quatador.mobile.shadowfax.filter;

import com.flurry.android.marketing.core.FlurryNotificationFilter;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;

/**
 * A filter rule is simply a rule with a next path and an equality value
 * For example, if you had a json of:
 *   "country": "US",
 *   "customer": {
 *     "id": "123"
 *   }
 * The next path ["customer", "id"] matched with value "123" would be a
 * filter that passes.
 *
 * Read com.flurry.android.marketing.core.FlurryNotificationFilter
 */
public final class FilterRule {
    /**
     * Stays null until a FilterRegistration adds this rule to Flurry and stores the returned id.
     */
    String filterId = null;
    /**
     * Collects the path and value only; the listener is attached and the filter built at
     * registration time.
     */
    FlurryNotificationFilter.Builder<RemoteMessage> builder =
            new FlurryNotificationFilter.Builder<>();

    Callback callback;

    /**
     * Add the next path in the json you wish to match against
     * @param key The key in json, for example country
     * @return filter rule object
     */
    public final FilterRule addNextPath(String key) {
        builder.withNextPath(key);
        return this;
    }

    /**
     * Set the expected value of the specified next path
     * @param value The value to match, for example US
     * @return filter rule object
     */
    public final FilterRule setEqualValue(String value) {
        builder.withEqual(value);
        return this;
    }

    /**
     * Called when a message matching the rule comes in.
     */
    public interface Callback {
        /**
         * A JSONException thrown here propagates out of the Flurry filter listener unchanged.
         */
        void onMessage(RemoteMessage m) throws JSONException;
    }

    /**
     * May stay null; matching messages are then dropped without a call.
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }
}
