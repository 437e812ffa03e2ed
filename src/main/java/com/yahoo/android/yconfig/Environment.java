/*
 * Each constant names a config-server environment by a resource id for its base URL and a short
 * environmentName. getUrl resolves the endpoint in priority order. It checks a customized endpoint
 * cached on the constant, then a customization string resource, then the constant's own base-URL
 * resource.
 */
package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.yahoo.android.yconfig.internal.util.StringUtil;

public enum Environment {
    PRODUCTION(Resources2.Strings.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(Resources2.Strings.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(Resources2.Strings.TRAFFIC_SPLITTER_URL_DEV, "dev");
    
    /**
     * Cached on the constant once a non-empty value is found. Because enum constants are shared,
     * later calls return it without reading resources again.
     */
    private String customizedEndpoint;
    private int baseUrlResId;
    public String environmentName;

    private Environment(int baseUrlResId, String environmentName) {
        this.baseUrlResId = baseUrlResId;
        this.environmentName = environmentName;
    }

    public final String getUrl(Context context) {
        if (!StringUtil.isNullOrEmpty(this.customizedEndpoint)) {
            Log.d("YCONFIG", "getURL:" + this.customizedEndpoint);
            return this.customizedEndpoint;
        }
        String customizedEndpoint2 = Uri.parse(context.getString(Resources2.Strings.CUSTOMIZE_ENDPOINT_URL)).buildUpon().build().toString();
        // When the customization resource gives an empty result, nothing is cached and the base
        // URL resource is used.
        if (!StringUtil.isNullOrEmpty(customizedEndpoint2)) {
            this.customizedEndpoint = customizedEndpoint2;
            Log.d("YCONFIG", "getURL:" + this.customizedEndpoint);
            return this.customizedEndpoint;
        }
        Log.d("YCONFIG", "getURL:" + context.getString(this.baseUrlResId));
        return Uri.parse(context.getString(this.baseUrlResId)).buildUpon().build().toString();
    }
}
