/*
 * Gathers device identifiers into DeviceInfo, whose SerializedName annotations give its JSON keys,
 * and declares further serializable shapes for SDK, client and screen details. collectDeviceInfo
 * fills in a legacy hashed ID, the advertising ID and its limit-tracking flag when Google Play
 * services is available, the Android ID, and a cookie value from JsonUtils. getAppVersionName
 * reads the app's version name from the package manager.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

final class DeviceInfoCollector {
    static final class DeviceInfo {
        /**
         * Fields that are never assigned stay null, or false for limitAdTracking.
         */
        @SerializedName(value = "androidId")
        String androidId;
        @SerializedName(value = "legacyDeviceId")
        String legacyDeviceId;
        @SerializedName(value = "gpaid")
        String gpaid;
        @SerializedName(value = "limitAdTracking")
        boolean limitAdTracking;
        @SerializedName(value = "bcookie")
        String bcookie;
    }

    /**
     * gpaid stays null when Play services is missing or the lookup throws, and bcookie stays null
     * when JsonUtils returns null. The remaining fields are still filled in either case.
     */
    static DeviceInfo collectDeviceInfo(final Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.legacyDeviceId = getDeviceHash(context);
        // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread, so this
        // method has to run on a background thread. The listed failures are swallowed.
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    if (adInfo.getId() != null) {
                        deviceInfo.gpaid = adInfo.getId();
                    }
                    // Set even when the ID itself is null.
                    deviceInfo.limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                }
            }
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException | com.google.android.gms.common.GooglePlayServicesRepairableException | IOException | IllegalStateException ignored) {
        }
        // Read after the advertising lookup, whatever its outcome.
        deviceInfo.androidId = getAndroidId(context);
        final String bcookie = JsonUtils.getYid(context);
        if (bcookie != null) {
            deviceInfo.bcookie = bcookie;
        }
        return deviceInfo;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string if the package info cannot be read. versionName itself may still be
     * null.
     */
    static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    static final class SdkInfo {
        @SerializedName(value = "id")
        String id;
        @SerializedName(value = "version")
        String version;
        @SerializedName(value = "sdkName")
        String sdkName;
        @SerializedName(value = "sdkVersion")
        String sdkVersion;
    }

    static final class ClientInfo {
        @SerializedName(value = "type")
        String type;
        @SerializedName(value = "version")
        String version;
        @SerializedName(value = "language")
        String language;
        @SerializedName(value = "region")
        String region;
        @SerializedName(value = "timezone")
        int timezone;
        @SerializedName(value = "apiLevel")
        int apiLevel;
    }

    static final class ScreenInfo {
        @SerializedName(value = "width")
        int width;
        @SerializedName(value = "height")
        int height;
        @SerializedName(value = "model")
        String model;
    }

    /**
     * SHA-1 of the serial followed by the Android ID. An empty or "unknown" serial is left out, so
     * the hash then covers the Android ID alone. Example: serial "ABC" and ID "123" hash "ABC123".
     * A null Android ID is appended as the text "null".
     */
    static String getDeviceHash(Context context) {
        StringBuilder id = new StringBuilder();
        String serial = null;
        if (!TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals("unknown")) {
            serial = Build.SERIAL;
        }
        if (serial != null) {
            id.append(serial);
        }
        id.append(getAndroidId(context));
        return JsonUtils.sha1Hex(id.toString());
    }
}
