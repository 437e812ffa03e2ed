// Stand-in for Flurry's push client (com.flurry.android.marketing.core.FlurryFCMNotification), which is
// not rebuilt here. It keeps the listeners and filters registered with it; the device's push service
// (or a stand-in for it) hands it a new token through onNewToken and each incoming message through
// onMessageReceived. A message whose data matches a filter goes to that filter's listener; a message
// no filter matches goes to every notification listener. Each filter gets its own id.
package com.flurry.android.marketing.core;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FlurryFCMNotification {
    private static final FlurryFCMNotification INSTANCE = new FlurryFCMNotification();

    private int nextFilterId;
    private String pushToken;
    private final Map<String, FlurryNotificationListener<?>> listeners = new LinkedHashMap<>();
    private final Map<String, FlurryNotificationFilter<?>> filters = new LinkedHashMap<>();

    private FlurryFCMNotification() {
    }

    public static FlurryFCMNotification getInstance() {
        return INSTANCE;
    }

    public synchronized String getPushToken() {
        return pushToken;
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

    /** The push service's new token for this device: kept and handed to every listener. */
    public void onNewToken(String token) {
        List<FlurryNotificationListener<?>> targets;
        synchronized (this) {
            pushToken = token;
            targets = new ArrayList<>(listeners.values());
        }
        for (FlurryNotificationListener<?> listener : targets) {
            listener.onTokenRefresh(token);
        }
    }

    /** An incoming message from the push service. */
    @SuppressWarnings("unchecked")
    public void onMessageReceived(RemoteMessage message) throws JSONException {
        List<FlurryNotificationFilter<?>> matched = new ArrayList<>();
        List<FlurryNotificationListener<?>> targets;
        JSONObject data = new JSONObject(message.getData());
        synchronized (this) {
            for (FlurryNotificationFilter<?> filter : filters.values()) {
                if (filter.matches(data)) {
                    matched.add(filter);
                }
            }
            targets = new ArrayList<>(listeners.values());
        }
        for (FlurryNotificationFilter<?> filter : matched) {
            ((FlurryNotificationFilterListener<RemoteMessage>) filter.listener).onNotificationReceived(message);
        }
        if (matched.isEmpty()) {
            for (FlurryNotificationListener<?> listener : targets) {
                ((FlurryNotificationListener<RemoteMessage>) listener).onNotificationReceived(message);
            }
        }
    }
}
