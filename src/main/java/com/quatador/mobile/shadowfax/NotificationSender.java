/*
 * Entry point that forwards work to a PushRegistrar. Each send method first checks that an
 * endpoint uri is set and reports error code 5 to the callback if not; otherwise it hands the
 * settings uri and payload to the registrar, which runs the work on that uri's executor. Register,
 * unregister and token reads pass straight through without that check.
 */
package com.quatador.mobile.shadowfax;

public abstract class NotificationSender {

    protected final String endpointNotSetMessage = "Notification endpoint is not set, set it in NotificationSettings";
    protected final String pushTokenNullMessage = "PushToken cannot be null";

    PushRegistrar registrar;
    protected UriHolder settings;

    public NotificationSender(PushRegistrar registrar, UriHolder uriSettings) {
        this.registrar = registrar;
        this.settings = uriSettings;
    }

    public final void sendNotification(SdkOptions options, ResultCallback resultCallback) {
        // Returning early keeps a null uri away from the registrar, which uses the uri as a map
        // key for registrations and executors.
        if (!isConfigured()) {
            resultCallback.onError(5, endpointNotSetMessage);
            return;
        }
        this.registrar.dispatchMessage(settings.uri, options, false, resultCallback);
    }

    public final void sendMessage(UserInfo userInfo, ResultCallback resultCallback) {
        if (!isConfigured()) {
            resultCallback.onError(5, endpointNotSetMessage);
            return;
        }
        this.registrar.sendPayload(settings.uri, userInfo, resultCallback);
    }
    public final void sendBatch(SubscriptionUpdate subscriptionUpdate, ResultCallback resultCallback) {
        if (!isConfigured()) {
            resultCallback.onError(5, endpointNotSetMessage);
            return;
        }
        this.registrar.sendRequest(settings.uri, subscriptionUpdate, resultCallback);
    }

    public final void register(String serverKey, ShadowfaxInitializer.Callback callback) {
        this.registrar.registerWithCallback(serverKey, callback);
    }

    public final void unregister(String serverKey) {
        this.registrar.registerToken(serverKey);
    }

    public final String getPushToken() {
        return this.registrar.pushToken;
    }

    private boolean isConfigured() {
        return this.settings != null && this.settings.uri != null;
    }
}
