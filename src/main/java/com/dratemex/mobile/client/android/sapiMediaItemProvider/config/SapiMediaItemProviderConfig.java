/*
 * A process-wide singleton holding device details read when the class loads, plus feature and
 * video settings injected through init. Most getters forward to FeatureManager or OathVideoConfig.
 * Those getters, and getAdTimeOut, read fields that are null until init runs, so init must come
 * first. Two values are derived rather than forwarded: the consent map is flattened into a string,
 * and the ad timeout depends on whether Wi-Fi is connected.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.XAuthUtil;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds configuration information injected from application and other modules.
 */

public class SapiMediaItemProviderConfig {

    /**
     * Fixed from the Build constants when the singleton is created, so they are available without
     * init.
     */
    private final String mDeviceManufacturer;
    private final String mDeviceClass;
    /**
     * These fields are all assigned by init and overwritten by each later call.
     */
    private OathVideoConfig mOathVideoConfig;
    private FeatureManager mFeatureManager;
    private boolean mIsLightRayAvailable;
    private String mPlayerVersion;
    private ConnectivityManager mConnectivityManager;
    private Handler mHandler;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SapiMediaItemProviderConfig INSTANCE = new SapiMediaItemProviderConfig();

    private SapiMediaItemProviderConfig() {
        mDeviceManufacturer = Build.MANUFACTURER;
        mDeviceClass = Build.MODEL;
    }

    /**
     * Defaults to no light ray, an empty player version and a new Handler(). That Handler binds to
     * the calling thread's Looper, so this overload must run on a thread that has one.
     */
    public void init(final FeatureManager featureManager, final OathVideoConfig videoConfig) {
        init(featureManager, videoConfig, false, "", new Handler());
    }

    public void init(final FeatureManager featureManager, final OathVideoConfig videoConfig, boolean isLightRayAvailable, final String playerVersion, final Handler handler) {
        mFeatureManager = featureManager;
        mOathVideoConfig = videoConfig;
        mIsLightRayAvailable = isLightRayAvailable;
        mPlayerVersion = playerVersion;
        mHandler = handler;
        // The connectivity service comes from the feature manager's context, not from the video
        // config's, so featureManager must be non-null.
        mConnectivityManager = (ConnectivityManager)featureManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    public static SapiMediaItemProviderConfig getInstance() {
        return INSTANCE;
    }

    public FeatureManager getFeatureManager() {
        return mFeatureManager;
    }

    public OathVideoConfig getOathVideoConfig() {
        return mOathVideoConfig;
    }

    public int getEnv() {
        return mOathVideoConfig.getEnv();
    }

    public Context getContext() {
        return mOathVideoConfig.getContext();
    }

    public String getDevType() {
        return mOathVideoConfig.getDevType();
    }

    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    public String getDeviceClass() {
        return mDeviceClass;
    }

    public String getVideoEndPointBaseUrl() {
        return mFeatureManager.getSapiStreamsUrl();
    }

    public String getRelatedVideoApiBaseUrl() {
        return mFeatureManager.getRelatedVideoApiBaseUrl();
    }

    public String getSapiUserAgent() {
        return mFeatureManager.getSapiUserAgent();
    }

    public String getNewSapiUserAgent() {
        return mFeatureManager.getNewSapiUserAgent();
    }

    public boolean isSapiUserAgentOverrideDisabled() {
        return mFeatureManager.isSapiUserAgentOverrideDisabled();
    }

    /**
     * The OkHttp retry and timeout values come from the feature manager's Exo settings.
     */
    public int getOkhttpRetryCount() {
        return mFeatureManager.getExoOkhttpRetryCount();
    }


    public int getOkhttpReadTimeoutMs() {
        return mFeatureManager.getExoOkhttpReadTimeoutMs();
    }


    public int getOkhttpConnectTimeoutMs() {
        return mFeatureManager.getExoOkhttpConnectTimeoutMs();
    }

    public String getRegion() {
        return mOathVideoConfig.getRegion();
    }

    public String getSite() {
        return mOathVideoConfig.getSite();
    }

    public String getCookieHeader() {
        return mOathVideoConfig.getCookieHeader();
    }

    public boolean isFmp4Enabled() {
        return mFeatureManager.isFMP4Enabled();
    }

    public boolean isIsLightRayAvailable() {
        return mIsLightRayAvailable;
    }

    public String getPlayerVersion() {
        return mPlayerVersion;
    }

    public String getApplicationSpaceId() {
        return mOathVideoConfig.getApplicationSpaceId();
    }

    public boolean isAdsOptOut() {
        return mOathVideoConfig.isAdsOptOut();
    }

    public String getEffectiveDeviceId() {
        return mOathVideoConfig.getEffectiveDeviceId();
    }

    public int getYvapAdId() {
        return mOathVideoConfig.getYvapAdId();
    }

    public boolean isHlsPreEnabled() {
        return mFeatureManager.useHlsPre();
    }

    public String getCdn() {
        return mFeatureManager.getCdn();
    }

    public boolean isDrmEnabled() {
        return mFeatureManager.isDRMEnabled();
    }

    public String getGdprConsent() {
        return getGdprConsentString(mFeatureManager.getGdprConsent());
    }

    /**
     * Joins each entry as key=value followed by a semicolon. For example, {a=1, b=2} gives
     * "a=1;b=2;", in the map's own iteration order. A null or empty map gives an empty string, and
     * entries are not escaped.
     */
    private String getGdprConsentString(final Map<String, String> gdprConsent) {
        StringBuilder sb = new StringBuilder();
        if (gdprConsent == null || gdprConsent.isEmpty()) return sb.toString();
        Set<Map.Entry<String,String>> gdprConsentEntrySet = gdprConsent.entrySet();
        for (Map.Entry<String,String> entry : gdprConsentEntrySet) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Xauth mode related base properties.
     * @return Properties
     */
    public Properties getAuthProperties() {
        // this class will take care of properties required by XAUTH
        return XAuthUtil.getXAuthAPIProperties(INSTANCE);
    }

    /**
     * Either the handler passed to init or the one the short init created.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * If Wi-Fi is connected, the Wi-Fi ad timeout is used; otherwise, including when no Wi-Fi info
     * is available, the cellular one is used.
     */
    public long getAdTimeOut() {
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(networkInfo != null && networkInfo.isConnected()){
            return mFeatureManager.getAdWifiTimeout();
        } else {
            return mFeatureManager.getAdCellTimeout();
        }
    }

    public boolean isLiveScrubbingAllowed() {
        return mFeatureManager.isLiveScrubbingAllowed();
    }

    public boolean forceIsLiveScrubbingAllowed() {
        return mFeatureManager.forceIsLiveScrubbingAllowed();
    }

    /**
     * A constant that does not depend on init.
     */
    public int getIceBreakerVersion() {
        return 2;
    }
}
