/*
 * Registers the device for a user with the account server in the background, posting device, push
 * and network details as JSON. doInBackground takes a Context, a username and a Boolean
 * push-expected flag, reads the stored push token and calls registerDevice. A 401 or 403 answer
 * leads to one credential exchange and one repeat of the request. Other failures are dropped
 * without a result.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceRegistrationTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] params) {
        return this.runInBackground(params);
    }

    private Void runInBackground(Object... params) {
        Context context = (Context) params[0];
        String username = (String) params[1];
        // Unboxing throws NullPointerException if params[2] is null.
        boolean pushExpected = (Boolean) params[2];
        String pushToken = ((AccountStore) AccountStore.getInstance(context)).getPushToken();
        registerDevice(context, username, buildRegistrationBody(context, pushToken, pushExpected), true);
        return null;
    }

    /**
     * Returns quietly when no account matches the username. Otherwise the account first waits for
     * identity credentials with a zero timeout, and its stored identity access token is then sent
     * as a bearer token.
     */
    final void registerDevice(final Context context, final String username, String body, final boolean retryOnAuthFailure) {
        PhoenixAccount account = (PhoenixAccount) ((AccountStore) AccountStore.getInstance(context)).getAccountByUsername(username);
        if (account == null) {
            return;
        }
        account.waitForIdentityCredentials(context, 0L);

        try {
            PhoenixHttp.getInstance(context).postJson(context, buildRegistrationUrl(context),
                    buildAuthHeaders(account.getUserData("identity_access_token")), body);
        } catch (ApiException ex) {
            int statusCode = ex.code;
            // The retry passes retryOnAuthFailure as false, so a second 401 or 403 ends the
            // attempt instead of looping.
            if (retryOnAuthFailure && (403 == statusCode || 401 == statusCode)) {
                this.retryRegistration(context, username, body);
            }
        }
    }

    private static String buildRegistrationBody(Context context, String pushToken, boolean pushExpected) {
        JSONObject body = new JSONObject();

        // A JSONException stops filling the body, and the fields put so far are still returned.
        try {
            body.put("src", "androidphnx");
            body.put("srcv", "8.7.3");
            body.put("deviceId", AccountsHelper.DeviceInfo.getDeviceId(context));
            body.put("deviceType", AccountsHelper.DeviceInfo.getDeviceType());
            body.put("deviceName", AccountsHelper.DeviceInfo.getDeviceName(context));
            body.put("pushToken", pushToken);
            body.put("appId", context.getPackageName());
            body.put("pushEnabled", NotificationManagerCompat.from(context).areNotificationsEnabled());
            body.put("cameraEnabled", CoreUtils.hasManifestPermission(context, "android.permission.CAMERA"));
            body.put("pushExpected", pushExpected);
            // The network operator is the country code (first 3 digits) followed by the network code.
            String networkOperator = getNetworkOperator(context);
            // For an operator string "310260", the network code is "260" and the country code
            // "310". An empty string gives "" for both, while a non-empty string shorter than
            // three characters makes substring throw.
            body.put("mobileNetworkCode", TextUtils.isEmpty(networkOperator) ? "" : networkOperator.substring(3));
            String countryOperator = getNetworkOperator(context);
            body.put("mobileCountryCode", !TextUtils.isEmpty(countryOperator) ? countryOperator.substring(0, 3) : "");
            body.put("os_v", Build.VERSION.SDK_INT);
            body.put("deviceBrand", Build.BRAND);
            body.put("deviceManufacturer", Build.MANUFACTURER);
            body.put("deviceModel", Build.MODEL);
        } catch (JSONException e) {
        }
        return body.toString();
    }

    private static Map<String, String> buildAuthHeaders(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        // String.valueOf turns a null token into the text "null", so the header is always present.
        headers.put("Authorization", "Bearer ".concat(String.valueOf(accessToken)));
        return headers;
    }

    private static String buildRegistrationUrl(Context context) {
        Uri.Builder builder = new Uri.Builder();
        // The scheme is https, the authority comes from AuthConfig, and the path is
        // api/v3/users/@me/devices/apps; AuthUrlBuilder then adds the common query parameters.
        builder.scheme("https").authority(AuthConfig.getHost(context))
                .appendEncodedPath(Uri.parse("api/v3/users/@me/devices/apps").getEncodedPath());
        return new AuthUrlBuilder(builder).appendCommonParams(context).build().toString();
    }

    private static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
    }

    private void retryRegistration(final Context context, final String username, final String body) {
        PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
        if (account == null) {
            return;
        }
        // If the exchange fails, its error is ignored and no registration is made.
        account.exchangeIdentityCredentials(context, new ResultCallback() {
            @Override
            public final void onSuccess() {
                registerDevice(context, username, body, false);
            }

            @Override
            public final void onError(int errorCode) {
            }
        });
    }
}
