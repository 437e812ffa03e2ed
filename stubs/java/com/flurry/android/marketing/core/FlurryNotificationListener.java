// Stand-in for Flurry's push listener (com.flurry.android.marketing.core), part of the push service's
// client, which is not rebuilt here.
package com.flurry.android.marketing.core;

public interface FlurryNotificationListener<T> {
    void onTokenRefresh(String token);

    void onNotificationReceived(T message);

    void onUnhandledNotification(T message);

    void onAppNotificationPermissionStatusChange(boolean enabled);

    void onIntegrationTypeUpdate(boolean enabled);
}
