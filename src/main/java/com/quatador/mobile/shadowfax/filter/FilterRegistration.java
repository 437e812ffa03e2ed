/*
 * Attaches every rule in a filter set to Flurry's FCM notification filters when it is constructed.
 * Each rule's builder gets a listener that forwards matching messages to the rule's callback. The
 * built filter is then registered, and the id Flurry returns is kept on the rule.
 */
package com.quatador.mobile.shadowfax.filter;

import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.flurry.android.marketing.core.FlurryNotificationFilterListener;
import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.NotificationSender;
import com.quatador.mobile.shadowfax.PushRegistrar;
import com.quatador.mobile.shadowfax.UriHolder;

import java.util.List;

import org.json.JSONException;

/**
 * Filter registration class
 */
public final class FilterRegistration extends NotificationSender {

    private FilterSet filterSet;

    FilterRegistration(PushRegistrar pushRegistrar, FilterSet filterSet, UriHolder uriHolder) {
        super(pushRegistrar, uriHolder);

        this.filterSet = filterSet;

        List<FilterRule> filters = this.filterSet.filters;
        FlurryFCMNotification instance = FlurryFCMNotification.getInstance();
        for (final FilterRule rule : filters) {
            rule.builder.withListener(new FlurryNotificationFilterListener() {
                @Override
                public void onNotificationReceived(Object content)
                        throws JSONException {
                    // The callback is read when a message arrives, so a callback set after
                    // registration is still used. While it is null, matches are dropped.
                    if (rule.callback != null) {
                        // The content is cast to RemoteMessage, matching the builders'
                        // RemoteMessage type parameter.
                        rule.callback.onMessage((RemoteMessage) content);
                    }
                }
            });
            // Registering the same rule again adds another filter and overwrites filterId with the
            // newest id.
            rule.filterId = instance.addNotificationFilter(rule.builder.build());
        }
    }
}
