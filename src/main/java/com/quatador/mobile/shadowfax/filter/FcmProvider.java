/*
 * Receives the FCM push token and notification events through Flurry's FCM notification singleton.
 * The constructor registers a listener for the provider itself under a fixed id, creates the
 * Flurry marketing module, and stores the token Flurry already holds. Each listener stores
 * refreshed tokens and then notifies its own callback. Only listeners whose callback is an
 * FcmProvider log received and unhandled notifications. registerWithCallback adds further
 * listeners under caller-chosen ids, and registerToken removes the listener stored under the given
 * string.
 */
package com.quatador.mobile.shadowfax.filter;

import android.content.Context;
import android.net.Uri;

import com.flurry.android.FlurryModule;
import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.flurry.android.marketing.core.FlurryMarketingCoreModule;
import com.flurry.android.marketing.core.FlurryNotificationListener;
import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.NotificationLogger;
import com.quatador.mobile.shadowfax.PushMetadata;
import com.quatador.mobile.shadowfax.PushRegistrar;
import com.quatador.mobile.shadowfax.RegistrationEntry;
import com.quatador.mobile.shadowfax.ShadowfaxInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Push registrar that receives FCM tokens and notifications through Flurry.
 */
final class FcmProvider extends PushRegistrar {

    FlurryModule marketingModule;

    FcmProvider(Context context) {
        super(context);

        // The listener is registered before the current token is read, so a refresh that arrives
        // after this point is still delivered.
        listener = createListener(this);
        FlurryFCMNotification.getInstance().addNotificationListener("shadowfax-fcm", listener);

        marketingModule = new FlurryMarketingCoreModule(context);

        String token = FlurryFCMNotification.getInstance().getPushToken();
        // Stores whatever token Flurry holds at construction time, which can be replaced later by
        // onTokenRefresh.
        setPushToken(token);
    }

    private FlurryNotificationListener<RemoteMessage> createListener(final ShadowfaxInitializer.Callback callback) {
        return new FlurryNotificationListener<RemoteMessage>() {
            @Override
            public void onTokenRefresh(String token)
            {
                setPushToken(token);
                // The constructor's own listener has this provider as its callback, and its onDone
                // is empty, so for that listener a refresh only stores the token.
                callback.onDone();
            }

            @Override
            public void onNotificationReceived(RemoteMessage remoteMessage) {
                // Listeners created by registerWithCallback with callbacks of other types skip
                // logging.
                if (callback instanceof FcmProvider) {
                    PushMetadata pushData = PushMetadata.fromRemoteMessage(remoteMessage);
                    Map<String, String> notification = new HashMap<>();
                    // Logs the receipt as a text notification with an empty extra-parameter map.
                    NotificationLogger.logNotificationReceived(pushData, "text", notification);
                }
            }

            @Override
            public void onUnhandledNotification(RemoteMessage remoteMessage) {
                if (callback instanceof FcmProvider) {
                    PushMetadata pushData = PushMetadata.fromRemoteMessage(remoteMessage);
                    Map<String, String> notificationDiscarded = new HashMap<>();
                    Map<String, String> unhandledError =
                            NotificationLogger.buildMessageParams(pushData, false);
                    // Tags the message parameters built for this push as an unhandled error before
                    // they are logged.
                    unhandledError.put("error_type", "unhandledError");
                    unhandledError.put("msg_txt", null);
                    // Logged under the event name notification_discarded, with an empty second
                    // map.
                    NotificationLogger.logEvent(unhandledError, notificationDiscarded,
                            "notification_discarded");
                }
            }

            @Override
            public void onAppNotificationPermissionStatusChange(boolean enabled) {}

            @Override
            public void onIntegrationTypeUpdate(boolean enabled) {}
        };
    }

    @Override
    public void registerWithCallback(String registrationId, ShadowfaxInitializer.Callback callback) {
        // Each call creates a new listener, so the given callback gets its own onDone when the
        // token is refreshed.
        FlurryFCMNotification.getInstance()
                .addNotificationListener(registrationId, createListener(callback));
    }

    @Override
    public void registerToken(String token) {
        // Removes the listener registered under this string. It does not store a token.
        FlurryFCMNotification.getInstance().removeNotificationListener(token);
    }

    @Override
    public RegistrationEntry getRegistration(Uri scheme) {
        // Looks up the registration stored under this Uri in the registrations map inherited from
        // PushRegistrar.
        return registrations.get(scheme);
    }

    @Override
    public void putRegistration(Uri scheme, RegistrationEntry entry) {
        registrations.put(scheme, entry);
    }

    @Override
    public void onDone() {}

    @Override
    public String getIdentifiers() {
        // Returns the fixed identifier "fcm".
        return "fcm";
    }
}
