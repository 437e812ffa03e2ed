// Stand-in for Flurry's push filter listener (com.flurry.android.marketing.core), part of the push
// service's client.
package com.flurry.android.marketing.core;

import org.json.JSONException;

public interface FlurryNotificationFilterListener<T> {
    void onNotificationReceived(T content) throws JSONException;
}
