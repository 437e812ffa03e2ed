/*
 * Registers the device with the push server at the given URI in one run call. It gathers app, OS,
 * device ID, screen and push details into a RegistrationPayload, serializes it with Gson and
 * hashes the string. If a stored entry has a resolvable ID, the call is not forced and the hash is
 * unchanged, the run ends with onSuccess and sends no request. Otherwise it posts the JSON and
 * saves the hash, ID and time under URI-plus-suffix keys that PreferencesStore also uses. It then
 * stores a new RegistrationEntry and calls onSuccess, and a NetworkException goes to onError.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

final class RegistrationTask implements Runnable {

    private Context context;
    private Uri uri;
    private ResultCallback listener;
    private SdkOptions options;
    private boolean forced;
    private String senderId;
    private RegistrationStore store;
    private String token;

    RegistrationTask(Context context, Uri uri, SdkOptions options, String senderId,
                     boolean forced, ResultCallback listener, RegistrationStore store, String token) {
        this.context = context;
        this.uri = uri;
        this.options = options;
        this.listener = listener;
        this.forced = forced;
        this.senderId = senderId;
        this.store = store;
        this.token = token;
    }

    @Override
    public void run() {
        SdkOptions options = this.options;

        RegistrationModels.RegistrationPayload registrationPayload = new RegistrationModels.RegistrationPayload();

        DeviceInfoCollector.SdkInfo appInfo = new DeviceInfoCollector.SdkInfo();
        appInfo.id = this.context.getPackageName();
        appInfo.sdkName = "androidshadowfax";
        // The hard-coded name and version are part of the hashed JSON. Changing either alters the
        // hash, so every device with a stored entry sends a request on its next non-forced run.
        appInfo.sdkVersion = "4.1.0";
        appInfo.version = DeviceInfoCollector.getAppVersionName(this.context);
        registrationPayload.appInfo = appInfo;

        DeviceInfoCollector.ClientInfo osInfo = new DeviceInfoCollector.ClientInfo();
        osInfo.type = "android";
        osInfo.version = Build.VERSION.RELEASE;
        osInfo.apiLevel = Build.VERSION.SDK_INT;
        Locale locale = Locale.getDefault();
        // Language "en" and country "US" give "en-US". A locale with no country yields "en-" here
        // and an empty region below.
        osInfo.language = locale.getLanguage() + "-" + locale.getCountry();
        osInfo.region = locale.getCountry();
        // Raw time zone offset in minutes
        osInfo.timezone = (int) TimeUnit.MINUTES.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS);
        // timezone uses the raw offset, which ignores daylight saving. UTC+5:30 gives
        // 19,800,000 ms, so 330; UTC-5 gives -300.
        registrationPayload.osInfo = osInfo;

        registrationPayload.deviceIds = DeviceInfoCollector.collectDeviceInfo(this.context);

        DeviceInfoCollector.ScreenInfo screenInfo = new DeviceInfoCollector.ScreenInfo();
        screenInfo.model = Build.MODEL;
        // "window" is the value of Context.WINDOW_SERVICE. Without a WindowManager, metrics keep
        // their zero defaults and the payload reports a 0 x 0 screen.
        WindowManager windowManager = (WindowManager) this.context.getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        }
        screenInfo.width = metrics.widthPixels;
        screenInfo.height = metrics.heightPixels;
        registrationPayload.deviceInfo = screenInfo;

        registrationPayload.pushInfo = new RegistrationModels.PushInfo();

        registrationPayload.pushInfo.pushToken = this.senderId;
        // Toggling this system setting, or the SdkOptions enabled flag on the next line, changes
        // the hash and forces a fresh request.
        registrationPayload.pushInfo.osNotificationEnabled = NotificationManagerCompat.from(this.context).areNotificationsEnabled();
        registrationPayload.pushInfo.appNotificationEnabled = options.enabled;
        registrationPayload.pushInfo.pushService = this.token;

        // The same string is hashed for the skip check, posted as the body and hashed for storage.
        // The stored hash therefore matches the body the server accepted.
        String data = JsonUtils.getGson().toJson(registrationPayload);
        Map<String, String> headers = new HashMap<>();
        RegistrationEntry registrationEntry = this.store.getRegistration(this.uri);

        if (registrationEntry != null) {
            // A null ID skips both the unchanged-payload shortcut and the ID header below.
            String regId = registrationEntry.resolveRegId();
            if (regId != null) {
                // The entry's regId field, not the resolved ID, is what gets compared with the
                // payload hash.
                String storedHash = registrationEntry.regId;
                // If registration is forced, we do not perform payload change checks
                // in order to honor the registration call; an unchanged payload needs no new registration
                if (!this.forced && JsonUtils.fnvHash(data).equals(storedHash)) {
                    ResultCallback listener = this.listener;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }
                headers.put("x-rivendell-regid", regId);
            }
        }

        // These are added after the ID header, so a caller header of the same name replaces it.
        if (this.options.headers != null) {
            headers.putAll(this.options.headers);
        }

        HashMap<String, String> metaParams = new HashMap<>();
        Uri.Builder uriBuilder = this.uri.buildUpon();
        // appendEncodedPath adds the resource text without percent-encoding it, so the resource
        // must already be a valid encoded path.
        uriBuilder.appendEncodedPath(this.context.getString(ResourceIds.StringIds.registration_path));

        // elapsedRealtime is monotonic, so the measured duration ignores wall-clock changes during
        // the request.
        long startTime = SystemClock.elapsedRealtime();

        try {

            RequestClient requestClient = RequestClient.instance;
            String response = requestClient.postJson(this.context, uriBuilder.toString(), headers, data);
            ResponseModels.RegistrationResponse resp = JsonUtils.getGson().fromJson(response, ResponseModels.RegistrationResponse.class);
            // An empty body (parsed as null) or a null or blank registrationId stores nothing and
            // goes to the failure path below as a transport error.
            if (resp != null && resp.registrationId != null && resp.registrationId.trim().length() != 0) {
                // store it
                String dataHash = JsonUtils.fnvHash(data);
                PreferencesStore.putPref(this.context, this.uri.toString() + "_last_hashed_registered_identifiers", dataHash);

                Context context = this.context;
                Uri uri = this.uri;
                String registrationId = resp.registrationId;

                if (!TextUtils.isEmpty(registrationId)) {
                    // This is the key PreferencesStore.getRegId and clearRegId build, so they see
                    // this value.
                    PreferencesStore.putPref(context, uri.toString() + "_regId", registrationId);
                    String timestamp = Long.toString(System.currentTimeMillis());
                    PreferencesStore.putPref(context, uri.toString() + "_last_registered_timestamp", timestamp);
                }

                RegistrationEntry newEntry = new RegistrationEntry(this.context, this.uri, dataHash);
                // Updating the store lets the next non-forced run with the same payload take the
                // early success path.
                this.store.putRegistration(this.uri, newEntry);

                this.listener.onSuccess();
            } else {
                // This is thrown inside the try, so the catch below handles it like a transport
                // failure and the success telemetry is skipped.
                throw new NetworkException(1, this.context.getString(ResourceIds.StringIds.shadowfax_network_data_transport_error));
            }

            ShadowfaxAnalytics analytics = ShadowfaxAnalytics.getInstance();
            long endTime = SystemClock.elapsedRealtime();
            long elapsedTime = endTime - startTime;
            // Status 200 is a fixed value here, not one read from the response.
            analytics.logTelemetry("shfx_registration_success", uriBuilder.toString(), elapsedTime, 200, metaParams);

        } catch (NetworkException e) {

            // The telemetry uses e.statusCode, while the listener receives errorInfo.statusCode
            // and errorInfo.message.
            ErrorInfo errorInfo = ErrorMapper.buildError("shfx_registration_failure",
                    "shfx_registration_network_failure", metaParams, e, this.context, this.uri);

            ShadowfaxAnalytics analytics = ShadowfaxAnalytics.getInstance();
            long endTime = SystemClock.elapsedRealtime();
            long elapsedTime = endTime - startTime;
            analytics.logTelemetry(errorInfo.eventName, uriBuilder.toString(), elapsedTime, e.statusCode, errorInfo.params);

            // The failure path leaves the store and preferences untouched, so a hash and ID from
            // an earlier run stay as they were.
            this.listener.onError(errorInfo.statusCode, errorInfo.message);
        }
    }

}
