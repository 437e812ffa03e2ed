/*
 * Holds the module's current remote configuration and reports fetch results to registered
 * NetworkListeners. The constructor seeds a default config from the device site id and the bundled
 * log and schedule URLs, so config is usable before any fetch. ResponseHandler and ErrorHandler
 * are one-argument Kotlin callbacks, the first taking a Retrofit Response and the second a
 * Throwable; each writes back into the shared fields config, requestId and loaded through the
 * static helpers and then notifies listeners. Nothing in this class starts a request; it only
 * exposes remoteConfigService to the code that does.
 */
package com.yahoo.android.vemodule.remoteconfig;

import android.net.Uri;

import com.yahoo.android.vemodule.ListenerRegistry;
import com.yahoo.android.vemodule.NetworkListener;
import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.VEAnalytics;
import com.yahoo.android.vemodule.models.remoteconfig.data.VERemoteConfigData;
import com.yahoo.android.vemodule.models.remoteconfig.VERemoteConfigEntity;
import com.yahoo.android.vemodule.networking.ErrorCode;
import com.yahoo.android.vemodule.networking.UrlType;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;
import com.yahoo.android.vemodule.utils.DeviceUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import retrofit2.Response;

import java.util.UUID;

/**
 * Fetches configuration settings of VEModule. These include the site id and the API endpoints for schedule and
 * logging.
 */
public final class RemoteConfigFetcher extends ListenerRegistry<NetworkListener> {

    /**
     * Starts false; set true by markLoaded after a successful response or a failed request, and
     * nothing in this class sets it back to false.
     */
    public boolean loaded;
    /**
     * Empty until a successful response, which replaces it with a fresh random UUID string every
     * time.
     */
    public String requestId;
    /**
     * Whether due scheduled videos may start; on unless turned off.
     */
    public boolean scheduledVideosEnabled = true;
    /**
     * Replaced as a whole through setConfig, which rejects null.
     */
    public VERemoteConfigEntity config;

    public final VERemoteConfigApiService remoteConfigService;

    /**
     * Needs VEModuleHolder's app context to be set, since both default URLs come from its string
     * resources; a null site id becomes an empty string, and the default entity gets an empty
     * cached time.
     */
    public RemoteConfigFetcher(final VERemoteConfigApiService service) {
        this.remoteConfigService = service;
        // make sure those are non-null fallbacks
        String siteId = DeviceUtils.getSite();
        if (siteId == null) {
            siteId = "";
        }
        Uri logUri = Uri.parse(VEModuleHolder.getAppContext().getString(R.string.ve_module_log_url));
        Uri scheduleUri = Uri.parse(VEModuleHolder.getAppContext().getString(R.string.ve_module_schedule_url));
        config = new VERemoteConfigEntity(siteId, "", logUri, scheduleUri);
        requestId = "";
    }

    /**
     * Handles a remote config response: on success stores the new configuration and notifies listeners, otherwise
     * reports the HTTP error and falls back to the default configuration.
     */
    public static final class ResponseHandler extends Lambda implements Function1 {
        /**
         * siteId is the value the resulting entity will carry, taken from the caller rather than
         * from the current config.
         */
        public ResponseHandler(RemoteConfigFetcher fetcher, String siteId) {
            super(1);
            this.fetcher = fetcher;
            this.siteId = siteId;
        }

        final RemoteConfigFetcher fetcher;
        final String siteId;

        @Override
        public final Object invoke(Object arg) {
            Response it = (Response) arg;
            // Non-success path: the error is logged and tracked, listeners get HTTP_ERROR with the
            // status code, and only then is config reset, so listeners reading config inside
            // onError still see the previous value; loaded is not touched here. For a 503 the
            // logged message is "503: " followed by the response message.
            if (!it.isSuccessful()) {
                String message = it.code() + ": " + it.message();
                YCrashManager.logHandledException(new Throwable(message));
                VEAnalytics.getInstance().trackRemoteConfigError(it.code(), it.message());
                RemoteConfigFetcher.notifyError(fetcher, ErrorCode.HTTP_ERROR, it.code(), (Throwable) null);
                fetcher.setConfig(new VERemoteConfigEntity(siteId, null, null, null, 14));
            } else {
                VERemoteConfigEntity.ConstructorMarker entityCompanion = VERemoteConfigEntity.companion;
                Object body = it.body();
                // A successful response with no body throws NullPointerException here instead of
                // falling back to defaults.
                if (body == null) {
                    Intrinsics.throwNpe();
                }

                Intrinsics.checkExpressionValueIsNotNull(body, "it.body()!!");
                VERemoteConfigData data = (VERemoteConfigData) body;
                String siteId = this.siteId;
                Intrinsics.checkParameterIsNotNull(siteId, "siteId");
                Intrinsics.checkParameterIsNotNull(data, "data");
                CharSequence url = (CharSequence) data.logUrl;
                // A missing or empty URL from the server falls back to the bundled resource; for
                // example logUrl "" yields the ve_module_log_url string, while a non-empty
                // scheduleUrl is parsed exactly as sent.
                Uri logUri = Uri.parse(url == null || url.length() == 0 ? VEModuleHolder.getAppContext().getString(R.string.ve_module_log_url) : data.logUrl);
                url = (CharSequence) data.scheduleUrl;
                String cachedTime = data.cachedTime;
                Uri scheduleUri = Uri.parse(url == null || url.length() == 0 ? VEModuleHolder.getAppContext().getString(R.string.ve_module_schedule_url) : data.scheduleUrl);
                VERemoteConfigEntity entity = new VERemoteConfigEntity(siteId, cachedTime, logUri, scheduleUri);
                // Order matters: config and requestId are written and loaded is set before
                // notifyLoaded, so each listener's refresh reads the new values.
                RemoteConfigFetcher target = this.fetcher;
                target.setConfig(entity);
                String newRequestId = UUID.randomUUID().toString();
                Intrinsics.checkExpressionValueIsNotNull((Object) newRequestId, "UUID.randomUUID().toString()");
                Intrinsics.checkParameterIsNotNull(newRequestId, "<set-?>");
                target.requestId = newRequestId;
                RemoteConfigFetcher.markLoaded(target);
                VEAnalytics.getInstance().trackRemoteConfigFetch();
                RemoteConfigFetcher.notifyLoaded(target);
            }

            return Unit.INSTANCE;
        }
    }

    /**
     * Handles a failed remote config request.
     */
    public static final class ErrorHandler extends Lambda implements Function1 {
        public ErrorHandler(RemoteConfigFetcher fetcher) {
            super(1);
            this.fetcher = fetcher;
        }

        final RemoteConfigFetcher fetcher;

        @Override
        public final Object invoke(Object arg) {
            // Reached when the request fails without an HTTP response; loaded is still set true,
            // config keeps what it held, and -2 is reported where a status code would go.
            Throwable it = (Throwable) arg;
            Intrinsics.checkParameterIsNotNull(it, "it");
            RemoteConfigFetcher.markLoaded(this.fetcher);
            YCrashManager.logHandledException(new Throwable("Error in VEModule getting VEModuleConfig.", it));
            VEAnalytics.getInstance().trackRemoteConfigError(-2, it.toString());
            RemoteConfigFetcher.notifyError(this.fetcher, ErrorCode.RESPONSE_ERROR, -2, it);
            return Unit.INSTANCE;
        }
    }

    /**
     * Mark the data as loaded.
     */
    public static void markLoaded(RemoteConfigFetcher fetcher) {
        fetcher.loaded = true;
    }

    public void setConfig(VERemoteConfigEntity config) {
        Intrinsics.checkParameterIsNotNull(config, "<set-?>");
        this.config = config;
    }

    /**
     * Notify listeners that new data has been loaded.
     */
    public static void notifyLoaded(RemoteConfigFetcher fetcher) {
        // Calls refresh on each listener synchronously on the calling thread, in the registry's
        // iteration order.
        for (NetworkListener listener : fetcher.listeners) {
            listener.refresh();
        }
    }

    /**
     * Notify listeners that an error has occurred and updating failed.
     */
    public static void notifyError(RemoteConfigFetcher fetcher, ErrorCode code, int errorCode, Throwable throwable) {
        // Every listener receives the same VEError, tagged with UrlType.REMOTE_CONFIG.
        VEError error = new VEError(code, UrlType.REMOTE_CONFIG, errorCode, throwable);
        for (NetworkListener listener : fetcher.listeners) {
            listener.onError(error);
        }
    }

    /**
     * Created through the byte-taking constructor, which only delegates to the private one; the
     * class holds no state.
     */
    public static final Companion Companion = new Companion((byte) 0);

    public static final class Companion {
        private Companion() { }

        public Companion(byte marker) {
            this();
        }
    }
}
