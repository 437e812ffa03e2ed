/*
 * Gives the video player one object to read its configuration through, wrapping a FeatureProvider
 * that supplies nearly every value. Most methods simply forward to the provider, but a few combine
 * a provider flag with a check of the device. The constructor records once whether Google Play
 * Services can be used, and isCastEnabled reads that stored result instead of checking again. The
 * constructor also looks up a consent object from a privacy library when that library is on the
 * classpath, and the GDPR and sale opt-out queries read their answers from it, returning null or
 * false when it is absent. getDebugInfo gathers many settings into an ordered map.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quatador.mobile.privacy.ConsentState;
import com.quatador.mobile.privacy.s;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureManager {
    /**
     * Minimum value of GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE needed before cast
     * can be reported as enabled. It is compared with the client library's constant, not with the
     * Play Services version installed on the device.
     */
    private static final int GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION = 9200000;
    public static final String COOKIE_DELIM = ";";

    private final FeatureProvider mFeatureProvider;
    /**
     * Set only in the constructor, and read by isCastEnabled and createFeatureMap. It stays false
     * when the availability check throws, because the field starts false and the catch block does
     * not assign it.
     */
    private boolean isGooglePlayServicesAvailable = false;
    private final Context mContext;
    private final PackageManager packageManager;
    private final AppOpsManager appOpsManager;
    private final String packageName;
    /**
     * Holds whatever list setParsedWhitelist was last given, and is null until then. Nothing in
     * this class builds it from getOmSdkWhitelist.
     */
    private List<String> omsdkWhitelist;
    /**
     * Holds the result of s.getConsentState, or null when the class lookup failed. The three
     * consent getters cast it to ConsentState before they use it.
     */
    private Object mPrivacyTrapsManager;

    /**
     * The context must be non-null, since getPackageManager, getSystemService and getPackageName
     * are called on it before the try block. A null googleApiAvailability instead throws a
     * NullPointerException inside the try, which the catch absorbs, so cast simply stays disabled.
     */
    public  FeatureManager(final Context context, final FeatureProvider featureProvider,
                           GoogleApiAvailability googleApiAvailability){
        this.mFeatureProvider = featureProvider;
        this.mContext = context;
        packageManager = context.getPackageManager();
        appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        packageName = context.getPackageName();
        try {
            int gooogleplayServiceCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            boolean gooogleplayServiceAvailable = gooogleplayServiceCode == ConnectionResult.SUCCESS;
            // Both conditions must hold: the device check must return ConnectionResult.SUCCESS,
            // and the library constant must reach 9200000. For example, a SUCCESS result with a
            // constant of 9100000 still stores false.
            if (gooogleplayServiceAvailable
                    && GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION) {
                isGooglePlayServicesAvailable = true;
            }else {
                isGooglePlayServicesAvailable = false;
            }
        } catch (Exception e) {
            final String TAG = "FeatureManager";
            Log.e(TAG, "Compatible play service version not available." + e);
        }

        // This runs after the Play Services result is stored. Because an exception other than
        // ClassNotFoundException escapes initPrivacyTrapsManager, that result is lost along with
        // the whole object when such an exception occurs.
        initPrivacyTrapsManager(context);

    }

    /**
     * Only ClassNotFoundException is caught here. Any other exception from the lookup or from
     * s.getConsentState propagates and fails the constructor.
     */
    void initPrivacyTrapsManager(Context context) {
        try {
            // Only create the privacy manager when the privacy library is on the classpath
            Class.forName("com.quatador.mobile.privacy.s");
            // When the class is missing, the lookup above throws before this call is reached, so
            // mPrivacyTrapsManager keeps its default of null.
            mPrivacyTrapsManager = s.getConsentState(context);
        } catch (ClassNotFoundException e) {
            final String TAG = "FeatureManager";
            Log.e(TAG, "privacyTrapsManager class not found " + e.toString());
        }
    }

    public FeatureProvider getFeatureProvider() {
        return mFeatureProvider;
    }

    public Context getContext() { return mContext; }

    /**
     * Only the provider receives the override, and FeatureManager keeps no copy. Any effect
     * therefore shows up only through the provider's later answers.
     */
    public void setSapiStreamsUrlOverride(final String streamsUrlOverride) {
        mFeatureProvider.setSapiStreamsUrlOverride(streamsUrlOverride);
    }

    public void setOMEnabled(boolean omEnabled) {
        mFeatureProvider.setOMEnabled(omEnabled);
    }

    public void setRelatedVideoApiBaseUrlOverride(final String relatedApiUrlOverride) {
        mFeatureProvider.setRelatedVideoApiBaseUrlOverride(relatedApiUrlOverride);
    }

    /**
     * The value comes from the provider's video endpoint base URL, since the provider has no
     * getter named for streams.
     */
    public String getSapiStreamsUrl() {
        return mFeatureProvider.getVideoEndPointBaseUrl();
    }

    public String getBaseSapiUrl() {
        return mFeatureProvider.getBaseEndpointUrl();
    }

    public String getRelatedVideoApiBaseUrl() {
        return mFeatureProvider.getRelatedVideoApiBaseUrl();
    }

    public int getLoadVideoRetryCounter() { return mFeatureProvider.getLoadVideoRetryCounter();}

    public String getSapiUserAgent() {
        return mFeatureProvider.getSapiUserAgent();
    }

    public boolean isSapiUserAgentOverrideDisabled() { return mFeatureProvider.isSapiUserAgentOverrideDisabled();}

    public String getNewSapiUserAgent() {
        return mFeatureProvider.getNewSapiUserAgent();
    }

    public String getQueryParamForImpressionPixel() {
        return mFeatureProvider.getQueryParamForImpressionPixel();
    }

    public String getImpressionPixelHostUrl() {
        return mFeatureProvider.getImpressionPixelHostUrl();
    }

    public String getComscoreLogUrl() {
        return mFeatureProvider.getComscoreLogUrl();
    }

    public int getNflFreeUserPeriod() {
        return mFeatureProvider.getNflFreeUserPeriod();
    }

    public int getNflPremiumUserPeriod() {
        return mFeatureProvider.getNflPremiumUserPeriod();
    }

    public int getNflOnloaderPeriod() {
        return mFeatureProvider.getNflOnloaderPeriod();
    }

    public String getNflPrerollUrl() {
        return mFeatureProvider.getNflPrerollUrl();
    }

    public String getNflLoaderUrl() {
        return mFeatureProvider.getNflLoaderUrl();
    }

    public String getNflClubsUrl() {
        return mFeatureProvider.getNflClubsUrl();
    }

    public long getAdWifiTimeout() {
        return mFeatureProvider.getAdWifiTimeout();
    }

    public long getAdCellTimeout() {
        return mFeatureProvider.getAdCellTimeout();
    }

    public String getLogVideoDirectUrl() {
        return mFeatureProvider.getLogVideoDirectUrl();
    }

    public boolean useTextureViewWithExoplayer() {
        return mFeatureProvider.useTextureViewWithExoplayer();
    }

    public int getSapiTimeoutMs() {
        return mFeatureProvider.getSapiTimeoutMs();
    }

    public int getSapiMinimumRetryIntervalMs() {
        return mFeatureProvider.getSapiMinimumRetryIntervalMs();
    }

    public int getBufferTimeoutBeforeAutoRetryMs() {
        return mFeatureProvider.getBufferTimeoutBeforeAutoRetryMs();
    }

    public int getErrorTimeout() {
        return mFeatureProvider.getErrorTimeout();
    }

    public int getSapiBackoffMultiplier() {
        return mFeatureProvider.getSapiBackoffMultiplier();
    }

    public int getSapiFailoverThreshold() {
        return mFeatureProvider.getSapiFailoverThreshold();
    }

    /**
     * videoId is handed over unchanged, and the provider builds the failover URL from it.
     */
    public String getSapiFailoverUrl(final String videoId) {
        return mFeatureProvider.getSapiFailoverUrl(videoId);
    }

    public boolean useHlsPre() { return mFeatureProvider.useHlsPre(); }

    public boolean is360VideoSurfaceEnabled() { return mFeatureProvider.is360VideoSurfaceEnabled(); }

    public int getExoSwitchManagerTimerIntervalMs() { return mFeatureProvider.getExoSwitchManagerTimerIntervalMs(); }

    public boolean useCustomBandwidthMeter() { return mFeatureProvider.useCustomBandwidthMeter(); }

    public boolean useCustomLoadControl() { return mFeatureProvider.useCustomLoadControl(); }

    public boolean useCustomAdaption() { return mFeatureProvider.useCustomAdaption(); }

    public int getExoCollectionInterval() { return mFeatureProvider.getExoCollectionInterval(); }

    public int getExoMaxInitialBitrate() { return mFeatureProvider.getExoMaxInitialBitrate(); }

    public int getExoMinDurationForQualityIncrease() { return mFeatureProvider.getExoMinDurationForQualityIncrease(); }

    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return mFeatureProvider.getExoMinDurationForQualityIncreaseAfterRebuffer();
    }

    public int getExoMaXDurationForQualityDecrease() { return mFeatureProvider.getExoMaXDurationForQualityDecrease(); }

    public int getExoMinDurationToRetainAfterDiscard() { return mFeatureProvider.getExoMinDurationToRetainAfterDiscard(); }

    public float getExoBandwidthFactor() { return mFeatureProvider.getExoBandwidthFactor(); }

    public int getExoBandwidthMeterSampleQueueLength() { return mFeatureProvider.getExoBandwidthMeterSampleQueueLength(); }

    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return mFeatureProvider.getExoBandwidthMeterInstanceSampleQueueLength();
    }

    public int getExoMinBufferMs() { return mFeatureProvider.getExoMinBufferMs(); }

    public int getExoMaxBufferMs() { return mFeatureProvider.getExoMaxBufferMs(); }

    public int getExoBufferForPlaybackMs() { return mFeatureProvider.getExoBufferForPlaybackMs(); }

    public int getExoBufferForPlaybackAfterRebufferMs() {
        return mFeatureProvider.getExoBufferForPlaybackAfterRebufferMs();
    }

    public int getExoOkhttpRetryCount() { return mFeatureProvider.getExoOkhttpRetryCount(); }

    public int getExoOkhttpReadTimeoutMs() { return mFeatureProvider.getExoOkhttpReadTimeoutMs(); }

    public int getExoOkhttpConnectTimeoutMs() { return mFeatureProvider.getExoOkhttpConnectTimeoutMs(); }

    public boolean useExoplayer2() {
        return mFeatureProvider.useExoplayer2();
    }

    public int getAbrAnalyticsMode() {
        return  mFeatureProvider.getAbrAnalyticsMode();
    }

    public boolean isAdEnabledLightBox() {
        return mFeatureProvider.isAdEnabledLightBox();
    }

    public boolean isAdEnabledSmartTop() {
        return mFeatureProvider.isAdEnabledSmartTop();
    }

    public boolean isPopoutEnabled() {
        return mFeatureProvider.isPopoutEnabled();
    }


    /**
     * The Play Services gate is checked first. When the constructor found no usable Play Services,
     * the provider is never asked, and the result is false whatever its own flag says.
     */
    public boolean isCastEnabled() {
        if (!isGooglePlayServicesAvailable) {
            return false;
        }
        return mFeatureProvider.isCastEnabled();
    }

    public boolean isLightrayEnabled() {
        return mFeatureProvider.isLightrayEnabled();
    }

    /**
     * Reads the provider's isYCrashManagerEnabled, whose name differs from this method's.
     */
    public boolean isCrashManagerEnabled() {
        return mFeatureProvider.isYCrashManagerEnabled();
    }

    public boolean isGdprEnabled() { return mFeatureProvider.isGdprEnabled();}

    public boolean isCCPAEnabled() { return mFeatureProvider.isCCPAEnabled();}

    public boolean isFMP4Enabled() {
        return mFeatureProvider.isFMP4Enabled();
    }

    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        return mFeatureProvider.getMeteredNetworkMaxBitrateKbpsForContent();
    }

    public int getWifiMaxBitrateKbpsForContent() {
        return mFeatureProvider.getWifiMaxBitrateKbpsForContent();
    }

    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return mFeatureProvider.getMeteredNetworkMaxBitrateKbpsForAds();
    }

    public int getWifiMaxBitrateKbpsForAds() {
        return mFeatureProvider.getWifiMaxBitrateKbpsForAds();
    }

    public boolean isCorePlayerUiEnabled() { return mFeatureProvider.isCorePlayerUiEnabled(); }

    /**
     * The Boolean wrapper allows null as well as true or false, and it is passed to the provider
     * as is.
     */
    public void setCorePlayerUiOverride(final Boolean override) { mFeatureProvider.setCorePlayerUiOverride(override); }

    public boolean isOMEnabled() {
        return mFeatureProvider.isOMEnabled();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public boolean isPipEnabled() {
        // The four checks short-circuit from left to right: OS level, provider flag, device
        // feature, then the app-op. The SDK check comes first, so the picture-in-picture app-op
        // code, which needs Android O, is never reached on older releases. Binder.getCallingUid
        // returns this process's own uid when called outside a binder transaction. checkOpNoThrow
        // reports the mode instead of throwing, and only MODE_ALLOWED counts, so MODE_IGNORED or
        // MODE_DEFAULT give false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mFeatureProvider.isPipEnabled()
                && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && appOpsManager.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Binder.getCallingUid(), packageName)
                == AppOpsManager.MODE_ALLOWED);
    }

    public boolean isCoreTelemetryEnabled() {
        return mFeatureProvider.isCoreTelemetryEnabled();
    }

    public boolean isDRMEnabled() {
        return mFeatureProvider.isDRMEnabled();
    }

    public boolean isNielsenEnabled() {
        // Reads the provider's isNielsenAnalyticsEnabled.
        return mFeatureProvider.isNielsenAnalyticsEnabled();
    }

    public boolean isComScoreEnabled() {
        return mFeatureProvider.isComScoreEnabled();
    }

    /**
     * Returns null on every call, without asking the provider.
     */
    public String getCdn() {
        return null;
    }

    /**
     * Reads the provider's isConfigEnabled, whose name differs from this method's.
     */
    public boolean isConfigFinished() {
        return mFeatureProvider.isConfigEnabled();
    }

    public Object getPrivacyTrapsManager() {
        return mPrivacyTrapsManager;
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        return mFeatureProvider.isNetworkCallInstrumentationEnabled();
    }

    /**
     * Returns the values map of the current consent status, or null when no consent object was
     * created. Callers must therefore tell a null result apart from an empty map.
     */
    public Map<String, String> getGdprConsent() {
        Object tm = getPrivacyTrapsManager();
        if (tm != null) {
            // Assumes the stored object is a ConsentState. Any other type throws ClassCastException here,
            // and the same holds in isGDPR and isSellOptedOut.
            ConsentState manager = (ConsentState) tm;
            return manager.getStatus().values;
        } else {
            return null;
        }
    }

    /**
     * When the privacy library is absent this returns false, so a missing library reads the same
     * as being outside GDPR jurisdiction.
     */
    public boolean isGDPR() {
        Object tm = getPrivacyTrapsManager();
        if (tm != null) {
            ConsentState manager = (ConsentState) tm;
            return manager.getStatus().isGdprJurisdiction();
        } else {
            return false;
        }
    }

    /**
     * With no consent object this returns false, which reads the same as a user who has not opted
     * out of sale.
     */
    public boolean isSellOptedOut() {
        Object tm = getPrivacyTrapsManager();
        if (tm != null) {
            ConsentState manager = (ConsentState) tm;
            return manager.getStatus().isOptedOutOfSale();
        } else {
            return false;
        }
    }

    public boolean cacheDRMKeys() {
        return mFeatureProvider.cacheDRMKeys();
    }

    public int getMp4CacheSize() {
        return mFeatureProvider.getMp4CacheSize();
    }

    public boolean isRetainBackBufferFromKeyframeEnabled() { return mFeatureProvider.isRetainBackBufferFromKeyframeEnabled(); }

    /**
     * Returns the provider's raw whitelist string. The parsed form is stored separately through
     * setParsedWhitelist, and this class does not connect the two.
     */
    public String getOmSdkWhitelist() {
        return mFeatureProvider.getOmSdkWhitelist();
    }

    public boolean enforceOmSdkWhitelist() {
        return mFeatureProvider.enforceOmSdkWhitelist();
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it are visible through
     * getParsedWhitelist.
     */
    public void setParsedWhitelist(List<String> list) {
        omsdkWhitelist = list;
    }

    public List<String> getParsedWhitelist() {
        return omsdkWhitelist;
    }

    /**
     * LinkedHashMap keeps insertion order, so the debug output lists entries in the order they are
     * put here. Primitive results are boxed, so the values are Integer, Float or Boolean. Keys are
     * used exactly as written, including the trailing colon and space in two of them, so a lookup
     * must match them character for character.
     */
    private Map<String, Object> createFeatureMap() {
        Map<String, Object> featureMap = new LinkedHashMap();
        featureMap.put("AbrAnalyticsMode", getAbrAnalyticsMode());
        featureMap.put("ExoBandwidthFactor: ", getExoBandwidthFactor());
        featureMap.put("ExoBandwidthMeterSampleQueueLength", getExoBandwidthMeterSampleQueueLength());
        featureMap.put("ExoBandwidthMeterInstanceSampleQueueLength", getExoBandwidthMeterInstanceSampleQueueLength());
        featureMap.put("ExoBufferForPlaybackAfterRebufferMs", getExoBufferForPlaybackAfterRebufferMs());
        featureMap.put("ExoBufferForPlaybackMs", getExoBufferForPlaybackMs());
        featureMap.put("ExoMinBufferMs", getExoMinBufferMs());
        featureMap.put("ExoMaxInitialBitrate", getExoMaxInitialBitrate());
        featureMap.put("ExoMaxDurationForQualityDecrease", getExoMaXDurationForQualityDecrease());
        featureMap.put("ExoMinDurationForQualityIncrease", getExoMinDurationForQualityIncrease());
        featureMap.put("ExoMinDurationForQualityIncreaseAfterRebuffer", getExoMinDurationForQualityIncreaseAfterRebuffer());
        featureMap.put("ExoMinDurationToRetainAfterDiscard", getExoMinDurationToRetainAfterDiscard());
        featureMap.put("ExoSwitchManagerTimerIntervalMs", getExoSwitchManagerTimerIntervalMs());
        featureMap.put("BufferTimeoutBeforeAutoRetryMs", getBufferTimeoutBeforeAutoRetryMs());
        featureMap.put("LoadVideoRetryCounter", getLoadVideoRetryCounter());
        featureMap.put("ExoOkhttpConnectTimeoutMs", getExoOkhttpConnectTimeoutMs());
        // This entry reads the stored field directly, while the isCastEnabled entry also needs the
        // provider flag, so the two can differ. For example, with the field true and the provider
        // flag false, this entry is true and isCastEnabled is false.
        featureMap.put("isGooglePlayServicesAvailable: ", isGooglePlayServicesAvailable);
        featureMap.put("isAdEnabledLightBox", isAdEnabledLightBox());
        featureMap.put("isCastEnabled", isCastEnabled());
        featureMap.put("isComScoreEnabled", isComScoreEnabled());
        featureMap.put("isCrashManagerEnabled", isCrashManagerEnabled());
        featureMap.put("isConfigFinished", isConfigFinished());
        featureMap.put("isDRMEnabled", isDRMEnabled());
        featureMap.put("isFMP4Enabled", isFMP4Enabled());
        featureMap.put("isLightrayEnabled", isLightrayEnabled());
        featureMap.put("isNielsenEnabled", isNielsenEnabled());
        featureMap.put("cacheDRMKeys", cacheDRMKeys());
        featureMap.put("isOMEnabled", isOMEnabled());
        // isPipEnabled queries the package manager and app-ops on each call, so this entry
        // reflects device state at the moment the map is built.
        featureMap.put("isPipEnabled", isPipEnabled());
        featureMap.put("isPopoutEnabled", isPopoutEnabled());
        featureMap.put("isGdprEnabled", isGdprEnabled());
        featureMap.put("is360VideoSurfaceEnabled", is360VideoSurfaceEnabled());
        return featureMap;
    }

    /**
     * A new map is built on every call, and nothing is cached here.
     */
    public Map<String, Object> getDebugInfo() {
        return createFeatureMap();
    }

    public boolean isLiveScrubbingAllowed() { return mFeatureProvider.isLiveScrubbingAllowed(); }

    public boolean forceIsLiveScrubbingAllowed() { return mFeatureProvider.forceIsLiveScrubbingAllowed();}

    public boolean isAnalyticsViaPlayerTelemetry() {
        return mFeatureProvider.isAnalyticsViaPlayerTelemetry();
    }

    /**
     * Returns the provider's list as given, without filtering or copying it here.
     */
    public List<String> getSurfaceWorkaroundDeviceList() {
        return mFeatureProvider.getSurfaceWorkaroundDeviceList();
    }
}
