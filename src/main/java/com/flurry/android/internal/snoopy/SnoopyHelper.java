package com.flurry.android.internal.snoopy;

import com.flurry.android.FlurryAgent;
import com.flurry.android.internal.YahooNativeAdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the ads' actions and errors (by code, with the ad's parameters) as analytics events of the
 * agent: "ad_action" and "ad_error", with the code under "action" or "error".
 */
public class SnoopyHelper {
    /** The parameter names of the logs. */
    public enum Column {
        SDK_NAME("sdk_name"),
        SDK_VERSION("sdk_ver"),
        API_KEY("api_key"),
        APP_ID("app_id"),
        AD_TYPE("ad_type"),
        ADUNIT_ID("adunit_id"),
        AD_UNIT_DISPLAY_TYPE("ad_disp_type"),
        AD_INVENTORY_SOURCE_ID("ad_inv_src_id"),
        AD_TEMPLATE("ad_template"),
        AD_ID("ad_id"),
        AD_MEDIA_TYPE("ad_media_type"),
        REQUEST_ID("request_id");

        public final String value;

        Column(String value) {
            this.value = value;
        }
    }

    /** Parameters only some logs carry. */
    public enum Params {
        DIALER_URL("dialer_url");

        public final String value;

        Params(String value) {
            this.value = value;
        }
    }

    private final String sdkVersion;
    private final String apiKey;
    private final String appId;

    public SnoopyHelper(String sdkVersion, String apiKey, String appId) {
        this.sdkVersion = sdkVersion;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public String getSDKName() {
        return "ymad";
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public void logAdAction(Map<String, Object> params, int action) {
        log("ad_action", "action", action, params);
    }

    public void logError(Map<String, Object> params, int error) {
        log("ad_error", "error", error, params);
    }

    /** An ad unit's action, with its instrumentation and the ad unit's logger parameters. */
    public void logAdAction(YahooNativeAdUnit adUnit, int action, String instrumentation, String extra,
            boolean withAdUnitParams) {
        logAdAction(adUnit, action, instrumentation, extra, withAdUnitParams, false);
    }

    /** As above; a user action (such as hiding an ad) is marked "user". */
    public void logAdAction(YahooNativeAdUnit adUnit, int action, String instrumentation, String extra,
            boolean withAdUnitParams, boolean userAction) {
        Map<String, Object> params = new HashMap<>();
        if (withAdUnitParams && adUnit.getAdUnitData().getSnoopyLoggerParams() != null) {
            params.putAll(adUnit.getAdUnitData().getSnoopyLoggerParams());
        }
        params.put("instrumentation", instrumentation);
        if (extra != null && !extra.isEmpty()) {
            params.put("extra", extra);
        }
        if (userAction) {
            params.put("user", "1");
        }
        logAdAction(params, action);
    }

    private static void log(String event, String codeName, int code, Map<String, Object> params) {
        Map<String, String> parameters = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            parameters.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        parameters.put(codeName, String.valueOf(code));
        FlurryAgent.logEvent(event, parameters);
    }
}
