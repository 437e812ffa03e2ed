/*
 * Runs app start-up work in three static phases (early, late and final), each delegating to one
 * step. The early step queues the privacy SDK start, the late step builds and stores the push
 * registration, and the final step saves first-launch preferences. The push and preference steps
 * read shared objects from the ComponentHolder component rather than from an instance. An instance
 * holds only the Application, a config and status flags. The privacy start is not subscribed here;
 * it is handed to DeferredTaskQueue.POST_ACTIVITY_CREATE.
 */
package com.yahoo.apps.yahooapp.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.notification.PushSubscriptionManager;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class AppInitializer {

    public static final Companion COMPANION = new Companion((byte) 0);
    public final Application application;
    public AppConfig yahooAppConfig;
    public boolean preInitialized;
    public boolean initialized;
    public boolean shadowfaxStarted;
    public boolean privacyInitialized;

    public AppInitializer(Application application) {
        this.application = application;
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The byte argument is ignored; it only gives outside code a way to reach the private
         * constructor.
         */
        public Companion(byte marker) {
            this();
        }

    }

    /**
     * Static accessor for the Application, used by UserVoiceSetupTask to reach resources and a
     * Context.
     */
    public static final Application getApplication(AppInitializer receiver) {
        return receiver.application;
    }

    /**
     * Runs right after the sign-in SDK is set up: the privacy SDK start is queued for the first
     * activity.
     */
    public static void initEarlyComponents() {
        initPrivacySdk();
    }

    /**
     * Runs after the video SDK: the push module is set up.
     */
    public static void initLateComponents() {
        setupShadowfax();
    }

    /**
     * Runs last: the first-launch flags are stored.
     */
    public static void initFinalComponents() {
        recordFirstLaunch();
    }

    public static void initPrivacySdk() {
        // Once subscribed, PrivacySdkInitRunnable runs on the io scheduler. PrivacySdkInitLogger
        // logs success, and PrivacySdkErrorHandler reports failure, which doOnError still passes
        // downstream.
        Completable initPrivacySdkTask = Completable.fromAction(PrivacySdkInitRunnable.INSTANCE).subscribeOn(Schedulers.io())
                .doOnComplete(PrivacySdkInitLogger.INSTANCE).doOnError(PrivacySdkErrorHandler.INSTANCE);
        DeferredTaskQueue phase = DeferredTaskQueue.POST_ACTIVITY_CREATE;
        phase.enqueue(initPrivacySdkTask);
    }

    public static void setupShadowfax() {
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        PushSubscriptionManager pushManager = ComponentHolder.Companion.getComponent().getPushSubscriptionManager();
        com.quatador.mobile.shadowfax.filter.FcmSdk.getInstance(pushManager.getAppContext());
        // The endpoint comes from remote config, with the fixed URL used as the fallback when the
        // key is absent.
        com.quatador.mobile.shadowfax.UriHolder settings = new com.quatador.mobile.shadowfax.UriHolder(Uri.parse(pushManager.getYconfig().remoteConfig.getString(
                "key_techcrunch_android_shadowfax_module_endpoint", "https://push-api.example")));
        com.quatador.mobile.shadowfax.filter.FilterRule.Callback listener = pushManager.new PushMessageListener();
        // The only filter in the set uses the app identifier as its path and the push manager's
        // filter value as its expected value, and calls back into the push manager's listener.
        com.quatador.mobile.shadowfax.filter.FilterRule notificationConfig = new com.quatador.mobile.shadowfax.filter.FilterRule()
                .addNextPath(pushManager.getAppIdentifierKey()).setEqualValue(pushManager.getShadowfaxFilterValue());
        notificationConfig.setCallback(listener);
        com.quatador.mobile.shadowfax.filter.FilterSet config = new com.quatador.mobile.shadowfax.filter.FilterSet.Builder().addFilter(notificationConfig).build();
        // Reset the retry state before the module is created.
        pushManager.setTokenRetryDelay(PushSubscriptionManager.Companion.getRetryInterval());
        pushManager.setAssociateRetryCount(0L);
        pushManager.setTagRetryDelay(PushSubscriptionManager.Companion.getRetryInterval());
        ComponentHolder.Companion companionAgain = ComponentHolder.COMPANION;
        // Read from remote config, 1800000 ms (30 minutes) by default.
        pushManager.setMaxRetryDelay(ComponentHolder.Companion.getComponent().getAppConfig().remoteConfig
                .getLong("shadowfax_max_retry_interval_ms", 1800000L));
        // Created only after the retry fields are reset, and stored on the push manager before the
        // token refresh is posted.
        com.quatador.mobile.shadowfax.filter.FilterRegistration module = com.quatador.mobile.shadowfax.filter.FcmSdk.getInstance(pushManager.getAppContext()).createRegistration(config, settings);
        pushManager.setShadowfaxModule(module);
        // new Handler() needs a Looper on the calling thread and throws without one; posting makes
        // the token refresh run after this method returns.
        new Handler().post(ShadowfaxStarter.INSTANCE);
    }

    public static void recordFirstLaunch() {
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        SharedPreferences preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // Only the very first launch stores the timestamp and the onboarding flags.
        if (!preferences.contains("first_launch_timestamp")) {
            SharedPreferences.Editor editor = preferences.edit();
            // Read before any write, so it reflects only earlier launches.
            boolean onboarded = preferences.contains("onboarded");
            // Stored in whole seconds, truncated: 5,999 ms becomes 5.
            editor.putLong("first_launch_timestamp", TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()))
                    .putBoolean("first_time_logged_out_state", true);
            // The flag is left out for onboarded users: OnboardingFragment acts on its mere presence.
            if (!onboarded) {
                editor.putBoolean("show_onboarding", true);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();
        }
    }

}
