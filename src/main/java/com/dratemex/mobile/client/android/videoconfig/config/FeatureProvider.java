/*
 * Declares the full set of player, ad and analytics settings as abstract getters, so callers read
 * them through one type whatever the source of the values. The base itself keeps only the two
 * address overrides. Their setters store the string, and a subclass's address getter decides
 * whether to use it, as DefaultFeatureProvider does when the string is non-empty.
 * getBaseEndpointUrl is built on getVideoEndPointBaseUrl, so a streams override changes both. Two
 * abstract setters, for the open-measurement flag and the player UI override, let subclasses hold
 * state that callers change at run time.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The video SDK's settings: OathFeatureProvider reads them from remote config, DefaultFeatureProvider
 * holds the built-in values.
 */
public abstract class FeatureProvider {

    /** Told when the remote config has been set up. */
    public interface ConfigSetupListener {
        /**
         * Takes no arguments, so the listener learns only that setup finished, not what was
         * loaded.
         */
        void onComplete();
    }

    /** The device list that the surface workaround applies to, as the config holds it in JSON. */
    static class DeviceWhiteList {
        /**
         * Gson fills this field from the JSON key surface_workaround_device_whitelist; when the
         * key is absent, the field stays null.
         */
        @SerializedName("surface_workaround_device_whitelist")
        private List<String> whiteList;

        /**
         * May return null when the JSON lacked the key.
         */
        List<String> getWhiteList() {
            return whiteList;
        }
    }

    /** Addresses set at run time in place of the configured ones; null or empty means none. */
    protected String sapiStreamsUrlOverride;
    protected String relatedVideoApiBaseUrlOverride;

    /**
     * In DefaultFeatureProvider this template keeps a %s, and getBaseEndpointUrl passes it
     * unformatted to Uri.parse, where it lands only in the path and is dropped.
     */
    public abstract String getVideoEndPointBaseUrl();

    /**
     * Stored without checks; because the address getters read the field on every call, the new
     * value applies from the next read.
     */
    public void setSapiStreamsUrlOverride(String sapiStreamsUrlOverride) {
        this.sapiStreamsUrlOverride = sapiStreamsUrlOverride;
    }

    public void setRelatedVideoApiBaseUrlOverride(String relatedVideoApiBaseUrlOverride) {
        this.relatedVideoApiBaseUrlOverride = relatedVideoApiBaseUrlOverride;
    }

    /** The scheme and host of the streams address. */
    public String getBaseEndpointUrl() {
        Uri uri = Uri.parse(getVideoEndPointBaseUrl());
        return uri.getScheme() + "://" + uri.getAuthority();
    }
    public abstract String getRelatedVideoApiBaseUrl();
    public abstract int getLoadVideoRetryCounter();
    public abstract String getSapiUserAgent();
    public abstract boolean isSapiUserAgentOverrideDisabled();
    public abstract String getNewSapiUserAgent();
    public abstract String getQueryParamForImpressionPixel();
    public abstract String getImpressionPixelHostUrl();
    public abstract String getComscoreLogUrl();
    public abstract int getNflFreeUserPeriod();
    public abstract int getNflPremiumUserPeriod();
    public abstract int getNflOnloaderPeriod();
    public abstract String getNflPrerollUrl();
    public abstract String getNflLoaderUrl();
    public abstract String getNflClubsUrl();
    public abstract long getAdWifiTimeout();
    public abstract long getAdCellTimeout();
    public abstract String getLogVideoDirectUrl();
    public abstract boolean useTextureViewWithExoplayer();
    public abstract int getSapiTimeoutMs();
    public abstract int getSapiMinimumRetryIntervalMs();
    public abstract int getBufferTimeoutBeforeAutoRetryMs();
    public abstract int getErrorTimeout();
    public abstract int getSapiBackoffMultiplier();
    public abstract int getSapiFailoverThreshold();
    /**
     * Takes a uuid that a subclass may build into the address; DefaultFeatureProvider ignores it.
     */
    public abstract String getSapiFailoverUrl(String uuid);
    public abstract boolean useHlsPre();
    public abstract int getExoSwitchManagerTimerIntervalMs();
    public abstract boolean useCustomBandwidthMeter();
    public abstract boolean useCustomLoadControl();
    public abstract boolean useCustomAdaption();
    public abstract int getExoCollectionInterval();
    public abstract int getExoMaxInitialBitrate();
    public abstract int getExoMinDurationForQualityIncrease();
    public abstract int getExoMinDurationForQualityIncreaseAfterRebuffer();
    public abstract int getExoMaXDurationForQualityDecrease();
    public abstract int getExoMinDurationToRetainAfterDiscard();
    public abstract float getExoBandwidthFactor();
    public abstract int getExoBandwidthMeterSampleQueueLength();
    public abstract int getExoBandwidthMeterInstanceSampleQueueLength();
    public abstract int getExoMinBufferMs();
    public abstract int getExoMaxBufferMs();
    public abstract int getExoBufferForPlaybackMs();
    public abstract int getExoBufferForPlaybackAfterRebufferMs();
    public abstract int getExoOkhttpRetryCount();
    public abstract int getExoOkhttpReadTimeoutMs();
    public abstract int getExoOkhttpConnectTimeoutMs();
    public abstract boolean useExoplayer2();
    public abstract int getAbrAnalyticsMode();
    public abstract boolean isAdEnabledLightBox();
    public abstract boolean isAdEnabledSmartTop();
    public abstract boolean isPopoutEnabled();
    public abstract boolean isCastEnabled();
    public abstract boolean isLightrayEnabled();
    public abstract boolean isGdprEnabled();
    public abstract boolean isCCPAEnabled();
    public abstract boolean isFMP4Enabled();
    public abstract int getMeteredNetworkMaxBitrateKbpsForContent();
    public abstract int getWifiMaxBitrateKbpsForContent();
    public abstract int getMeteredNetworkMaxBitrateKbpsForAds();
    public abstract int getWifiMaxBitrateKbpsForAds();
    public abstract boolean isCorePlayerUiEnabled();
    public abstract boolean isCoreTelemetryEnabled();
    public abstract boolean isComScoreEnabled();
    public abstract boolean isDRMEnabled();
    public abstract boolean isPipEnabled();
    public abstract boolean isYCrashManagerEnabled();
    public abstract boolean isNetworkCallInstrumentationEnabled();
    public abstract boolean is360VideoSurfaceEnabled();
    public abstract boolean isConfigEnabled();
    public abstract boolean isNielsenAnalyticsEnabled();
    public abstract boolean isOMEnabled();
    /**
     * With this setter and setCorePlayerUiOverride, every provider holds two settings that can
     * change after construction.
     */
    public abstract void setOMEnabled(boolean enabled);
    public abstract boolean cacheDRMKeys();
    public abstract int getMp4CacheSize();
    public abstract boolean isRetainBackBufferFromKeyframeEnabled();
    /**
     * Boxed Boolean, so null can be passed to clear the override.
     */
    public abstract void setCorePlayerUiOverride(Boolean enabled);
    public abstract String getOmSdkWhitelist();
    public abstract boolean enforceOmSdkWhitelist();
    public abstract boolean isLiveScrubbingAllowed();
    public abstract boolean forceIsLiveScrubbingAllowed();
    public abstract boolean isAnalyticsViaPlayerTelemetry();
    /**
     * DeviceWhiteList above is the JSON shape from which a config-backed subclass can read this
     * list.
     */
    public abstract List<String> getSurfaceWorkaroundDeviceList();
}
