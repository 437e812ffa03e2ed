/*
 * Holds the inputs for one config request and turns them into the JSON body that the HTTP fetch
 * task posts. Fields are set once in the constructors. Each time toJsonString is called, it reads
 * them together with locale, package name, string resources, app version and OS data from the
 * context. Optional keys are left out rather than sent empty.
 */
package com.yahoo.android.yconfig.internal.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.yahoo.android.yconfig.Resources2;
import com.yahoo.android.yconfig.internal.ConfigErrorReporter;
import com.yahoo.android.yconfig.internal.ExperimentBucket;
import com.yahoo.android.yconfig.internal.util.StringUtil;
import com.yahoo.android.yconfig.internal.device.TabletDetector;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.useragent.UserAgentApplication;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParams {
    private final List<ExperimentBucket> sdks;
    private final ResponseType responseType;
    private final String deviceId;
    private final String lastChangeIndex;
    private final Context context;
    private Hashtable<String, String> customFields;

    /**
     * Constructs a RequestParams using default response type
     */
    public RequestParams(Context context, List<ExperimentBucket> sdks, String deviceId,
                         String lastChangeIndex, Hashtable<String, String> customFields) {
        // Delegates with ASSIGNED as the response type.
        this(context, sdks, ResponseType.ASSIGNED, deviceId, lastChangeIndex, customFields);
    }

    /**
     * Constructs a RequestParams using all parameters
     */
    public RequestParams(Context context, List<ExperimentBucket> sdks, ResponseType responseType,
                         String deviceId, String lastChangeIndex,
                         Hashtable<String, String> customFields) {
        this.context = context;
        this.sdks = sdks;
        this.responseType = responseType;
        this.deviceId = deviceId;
        this.lastChangeIndex = lastChangeIndex;
        this.customFields = customFields;
    }

    /**
     * Generates a JSON string representation that can be sent server
     * @return the JSON string that contains all bucket parameters
     */
    public String toJsonString() {
        JSONObject request = new JSONObject();

        // A JSONException is logged and reported, and the keys put before it are still returned,
        // so the body can be partial rather than absent.
        try {
            // root-level parameters
            request.put("responseType", responseType.toString());
            request.put("locale", Locale.getDefault().toString());
            request.put("appId", context.getPackageName());
            request.put("shortName", context.getString(Resources2.Strings.PROPERTY_SHORTNAME));
            request.put("appVersion", UserAgentApplication.getVersionString(context));
            request.put("os", "Android");
            request.put("osVersion", Build.VERSION.RELEASE);

            // A non-empty string resource overrides detection. Otherwise TV UI mode wins over
            // tablet detection, with smartphone as the fallback.
            String deviceType = context.getString(Resources2.Strings.CUSTOMIZE_DEVICE_TYPE);
            if (StringUtil.isNullOrEmpty(deviceType)) {
                UiModeManager uiModeManager =
                        (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    deviceType = "tv";
                } else if (TabletDetector.isTablet(context)) {
                    deviceType = "tablet";
                } else {
                    deviceType = "smartphone";
                }
            }
            request.put("deviceType", deviceType);

            if (!StringUtil.isNullOrEmpty(deviceId)) {
                request.put("di", deviceId);
            }

            // Sent only when set and not "0". For example, "0" and "" are both omitted, while "17"
            // is sent as a string.
            if (!StringUtil.isNullOrEmpty(lastChangeIndex) && !lastChangeIndex.equals("0")) {
                request.put("lastChangeIndex", lastChangeIndex);
            }

            // SDK parameters
            JSONObject sdks = new JSONObject();
            // Each bucket becomes name mapped to an object holding its version. A null list still
            // sends an empty sdks object, and a repeated bucket name keeps the last version.
            if (this.sdks != null) {
                for (ExperimentBucket bucket : this.sdks) {
                    JSONObject params = new JSONObject();
                    params.put("version", bucket.version);
                    sdks.put(bucket.name, params);
                }
            }
            request.put("sdks", sdks);

            // Custom fields
            if (customFields != null && customFields.size() > 0) {
                // The table is copied into a nested cf object only when it has entries.
                request.put("cf", new JSONObject(customFields));
            }
        } catch (JSONException e) {
            ConfigErrorReporter.reportError();
            Log.errorWithThrowable("YCONFIG", "ParameterProvider error", e);
        }
        return request.toString();
    }

    /**
     * Whether to return only assigned experiments or all experiments.
     */
    public enum ResponseType {
        // return only assigned experiments
        ASSIGNED("assigned"),
        // return all experiments, assigned or not.
        ALL("all");

        private final String value;

        ResponseType(String value) {
            this.value = value;
        }

        /**
         * Returns the lowercase wire value that toJsonString puts under responseType.
         */
        @Override
        public String toString() {
            return value;
        }
    }
}
