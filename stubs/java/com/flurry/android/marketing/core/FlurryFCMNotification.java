// Stand-in for Flurry's push client (com.flurry.android.marketing.core.FlurryFCMNotification), which is
// not rebuilt here: it keeps the listeners and filters registered with it. No device push service
// runs here, so there is no push token and no message arrives.
package com.flurry.android.marketing.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FlurryFCMNotification {
    private static final FlurryFCMNotification INSTANCE = new FlurryFCMNotification();

    private final Map<String, FlurryNotificationListener<?>> listeners = new HashMap<>();
    private final Map<String, FlurryNotificationFilter<?>> filters = new LinkedHashMap<>();
    private int nextFilterId;

    private FlurryFCMNotification() {
    }

    public static FlurryFCMNotification getInstance() {
        return INSTANCE;
    }

    public synchronized String getPushToken() {
        return null;
    }

    public synchronized void addNotificationListener(String id, FlurryNotificationListener<?> listener) {
        listeners.put(id, listener);
    }

    public synchronized void removeNotificationListener(String id) {
        listeners.remove(id);
    }

    public synchronized String addNotificationFilter(FlurryNotificationFilter<?> filter) {
        String id = String.valueOf(nextFilterId++);
        filters.put(id, filter);
        return id;
    }
}
