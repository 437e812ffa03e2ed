package com.dratemex.mobile.client.android.videoconfig;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * The app's and the device's parameters that the video SDK sends with its video API calls: the
 * site, ad account and device type the app set, the environment, and what the device tells about
 * itself (region, maker, class, ad tracking).
 */
public class OathVideoConfig {

    private static final String LIMIT_AD_TRACKING = "limit_ad_tracking";

    private final Context context;
    private final int env;
    private String site;
    private int yvapAdId;
    private String devType;

    public OathVideoConfig(Context context, int env) {
        this.context = context;
        this.env = env;
    }

    public void setAppParameters(String site, int yvapAdId, String devType) {
        this.site = site;
        this.yvapAdId = yvapAdId;
        this.devType = devType;
    }

    public Context getContext() {
        return context;
    }

    public int getEnv() {
        return env;
    }

    public String getSite() {
        return site;
    }

    public int getYvapAdId() {
        return yvapAdId;
    }

    public String getDevType() {
        return devType;
    }

    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceClass() {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "smartphone";
    }

    /** The ad space of the app: its site. */
    public String getApplicationSpaceId() {
        return site;
    }

    /** Cookies go with the requests through the app's own cookie jar; none are added here. */
    public String getCookieHeader() {
        return "";
    }

    public boolean isAdsOptOut() {
        return Settings.Secure.getInt(context.getContentResolver(), LIMIT_AD_TRACKING, 0) == 1;
    }

    public String getEffectiveDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
