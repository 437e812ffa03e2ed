package com.quatador.mobile.shadowfax;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.flurry.android.marketing.core.FlurryNotificationListener;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Push Registrar is a wrapper class for various mechanism to register against
 */
public abstract class PushRegistrar implements RegistrationStore, ShadowfaxInitializer.Callback {

    protected final Context context;

    /**
     * Keyed by endpoint uri. Entries are restored from preferences lazily in dispatchMessage.
     */
    protected Map<Uri, RegistrationEntry> registrations;

    protected FlurryNotificationListener listener;

    /**
     * One single-thread executor per uri, so tasks for the same endpoint run one at a time in
     * submission order.
     */
    Map<Uri, ThreadPoolExecutor> executors;

    RegistrationRefreshTask dispatcher;

    String pushToken;

    /**
     * Registrar constructor
     * @param context  Application context
     */
    protected PushRegistrar(final Context context) {
        this.context = context;
        registrations = new ConcurrentHashMap<>();
        executors = new ConcurrentHashMap<>();
        dispatcher = new RegistrationRefreshTask();
        // Restored so a token saved by an earlier run is usable before setPushToken is called
        // again.
        pushToken = PreferencesStore.getPref(this.context, "pushToken");
    }

    /**
     * @param uri      endpoint uri
     * @param callback result callback
     */
    protected final void dispatchMessage(
            final Uri uri, final SdkOptions options, final boolean waitForResponse, final ResultCallback callback
    ) {
        // Fail right away if there is no push token.
        if (TextUtils.isEmpty(pushToken)) {
            // Reported synchronously on the caller's thread with code 7, and nothing is queued.
            callback.onError(7, "Push token is not available. Try doing registration later");
            return;
        }
        // Restore the registration from local storage if it is not cached yet.
        if (!registrations.containsKey(uri)) {
            final String regId = PreferencesStore.getRegId(context, uri);
            final String lastHashedRegisteredIds = PreferencesStore.getPref(
                    context,
                    uri.toString() + "_last_hashed_registered_identifiers"
            );
            // An entry is cached only when both the reg id and the last hashed identifiers are
            // stored. Otherwise the task runs with nothing cached for this uri.
            if ((regId != null) && (lastHashedRegisteredIds != null)) {
                RegistrationEntry entry = new RegistrationEntry(context, uri, lastHashedRegisteredIds);
                registrations.put(uri, entry);
            }
        }

        final ThreadPoolExecutor executor = getExecutor(uri);
        // The token and identifiers are read now, so a token set after this call does not reach
        // this task.
        executor.execute(
                new RegistrationTask(
                        context,
                        uri,
                        options,
                        pushToken,
                        waitForResponse,
                        callback,
                        this,
                        getIdentifiers()
                )
        );
    }

    final void sendPayload(final Uri uri, final UserInfo userInfo, final ResultCallback callback) {
        // build request object
        final RegistrationModels.RequestInfo body = new RegistrationModels.RequestInfo();
        body.pushRegId = userInfo.userId;
        body.notifyEnabled = userInfo.hasToken;
        body.deviceId = userInfo.pushToken;
        body.locale = userInfo.deviceId;
        final JsonParser parser = new JsonParser();
        // serviceName is set only when a primary cookie exists.
        final String yid = JsonUtils.getYid(context);
        if (yid != null) {
            body.serviceName = yid;
        }
        // parse out the extra data
        if ((userInfo.extraData != null) && (userInfo.extraData.length() > 0)) {
            body.extras = JsonParser.parseReader(new StringReader(userInfo.extraData.toString())).getAsJsonObject();
        }
        final String jsonRequest = JsonUtils.getGson().toJson(body);

        // A registration id is required to send the payload.
        final String regId = getRegId(uri);
        // A blank or whitespace-only reg id counts as missing and yields code 4.
        if ((regId != null) && (regId.trim().length() != 0)) {
            final Map<String, String> headers = buildHeaders(regId);
            // put user's own headers (if there's)
            if (userInfo.headers != null) {
                // User headers go in after "x-rivendell-regid", so a user header of that name
                // replaces it.
                headers.putAll(userInfo.headers);
            }
            // Dispatch out to async process
            final ThreadPoolExecutor executor = getExecutor(uri);
            executor.execute(new AssociationTask(context, uri, headers, jsonRequest, callback));
        } else {
            callback.onError(4, context.getString(R.string.shadowfax_error_no_reg_id));
        }
    }

    final void sendRequest(final Uri uri, final SubscriptionUpdate request, final ResultCallback callback) {
        final String regId = getRegId(uri);
        if ((regId != null) && (regId.trim().length() != 0)) {
            final Map<String, String> headers = buildHeaders(regId);
            // put user's own headers (if there's)
            if (request.headers != null) {
                headers.putAll(request.headers);
            }
            // Dispatch out to async process
            final ThreadPoolExecutor executor = getExecutor(uri);
            executor.execute(new SubscriptionTask(context, uri, headers, request, callback));
        } else {
            callback.onError(4, context.getString(R.string.shadowfax_error_no_reg_id));
        }
    }

    /**
     * Returns null when no entry is cached for the uri. Preferences are not read here.
     */
    private String getRegId(final Uri uri) {
        RegistrationEntry entry = registrations.get(uri);
        if (entry != null) {
            return entry.resolveRegId();
        }
        return null;
    }

    private static Map<String, String> buildHeaders(final String regId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-rivendell-regid", regId);
        return headers;
    }

    /**
     * Creates the endpoint's executor on first use and reuses it afterwards.
     */
    private synchronized ThreadPoolExecutor getExecutor(Uri uri) {
        ThreadPoolExecutor executor = executors.get(uri);
        if (executor == null) {
            executor = ThreadPools.newThreadPool();
            executors.put(uri, executor);
        }
        return executor;
    }

    /**
     * Set push token
     * @param pushToken push token
     */
    public final void setPushToken(final String pushToken) {
        // Basic checks to make sure the token is valid
        if ((pushToken != null) && !pushToken.isEmpty() && !pushToken.equals(this.pushToken)) {
            this.pushToken = pushToken;
            // Persist the new push token.
            PreferencesStore.putPref(context, "pushToken", pushToken);
            // If none of the endpoints have been registered against, there is no need
            // to do the registration refresh logic.
            if (!registrations.isEmpty()) {
                // Refresh once any of the endpoints has a registration id.
                for (Map.Entry<Uri, RegistrationEntry> entry : registrations.entrySet()) {
                    // One refresh run covers all endpoints, so the loop stops at the first
                    // endpoint holding a reg id.
                    if (entry.getValue().resolveRegId() != null) {
                        dispatcher.execute(context, this, true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * @param registrationName Registrar name
     */
    protected abstract void registerToken(final String registrationName);

    protected abstract void registerWithCallback(final String registrationName, final ShadowfaxInitializer.Callback listener);

    protected abstract String getIdentifiers();
}
