// Stand-in for Flurry's push client (com.flurry.android.marketing.core.FlurryFCMNotification), which is
// not rebuilt here: no device push service runs here, so there is no push token and no message reaches
// the listeners and filters registered with it. Each filter gets its own id.
package com.flurry.android.marketing.core;

public final class FlurryFCMNotification {
    private static final FlurryFCMNotification INSTANCE = new FlurryFCMNotification();

    private int nextFilterId;

    private FlurryFCMNotification() {
    }

    public static FlurryFCMNotification getInstance() {
        return INSTANCE;
    }

    public synchronized String getPushToken() {
        return null;
    }

    public void addNotificationListener(String id, FlurryNotificationListener<?> listener) {
    }

    public void removeNotificationListener(String id) {
    }

    public synchronized String addNotificationFilter(FlurryNotificationFilter<?> filter) {
        return String.valueOf(nextFilterId++);
    }
}
