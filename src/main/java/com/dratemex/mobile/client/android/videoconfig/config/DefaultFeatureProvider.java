/*
 * Answers every FeatureProvider setting with a value fixed in code, except four that depend on
 * state. The two service addresses fall back to built-in templates unless a non-empty override has
 * been set on the base class. The open-measurement flag starts true and follows setOMEnabled. The
 * core player UI stays off until setCorePlayerUiOverride passes true. Every other getter returns
 * the same constant on each call, so an instance needs no setup before use.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Feature provider with the built-in values, used when no remote config is available.
 */
public class DefaultFeatureProvider extends FeatureProvider {
    /**
     * 1024 * 1024 = 1,048,576 bytes, the unit that getMp4CacheSize multiplies.
     */
    private static final int ONE_MB = 1024 * 1024;
    /**
     * Boxed so that null can stand for no override; isCorePlayerUiEnabled reads null as off.
     */
    private Boolean playerUiEnabled;
    /**
     * Starts enabled; only setOMEnabled changes it, and the change holds for this instance.
     */
    private boolean omEnabled = true;

    @Override
    public String getVideoEndPointBaseUrl() {
        // TextUtils.isEmpty is true for both null and "", so clearing the override with either
        // brings back the built-in template, which keeps one %s for the caller to format.
        return TextUtils.isEmpty(sapiStreamsUrlOverride) ? "https://video-api.yql.yahoo.com/v1/video/sapi/streams/%s" : sapiStreamsUrlOverride;
    }

    @Override
    public String getRelatedVideoApiBaseUrl() {
        // Same fallback rule as the streams address, but this template has no placeholder.
        return TextUtils.isEmpty(relatedVideoApiBaseUrlOverride) ? "https://video-api.yql.yahoo.com/v1/video/alias/channels/wf-channel=related-videos"
                : relatedVideoApiBaseUrlOverride;
    }

    @Override
    public int getLoadVideoRetryCounter() {
        return 3;
    }

    @Override
    public String getSapiUserAgent() {
        // This template has one %s, after "Android", and is returned whatever
        // isSapiUserAgentOverrideDisabled says, since that is a separate setting.
        return "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)";
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return false;
    }

    @Override
    public String getNewSapiUserAgent() {
        // Unlike getSapiUserAgent, this template has two %s slots, so a formatter must supply two
        // arguments in order.
        return "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)";
    }

    @Override
    public String getQueryParamForImpressionPixel() {
        return "5";
    }

    @Override
    public String getImpressionPixelHostUrl() {
        return "log.adaptv.advertising.com";
    }

    @Override
    public String getComscoreLogUrl() {
        return "https://sb.scorecardresearch.com/p2";
    }

    @Override
    public int getNflFreeUserPeriod() {
        // No unit is stated here; the free period is 240, against 3600 for both the premium and
        // the onloader periods.
        return 240;
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return 3600;
    }

    @Override
    public int getNflOnloaderPeriod() {
        return 3600;
    }

    @Override
    public String getNflPrerollUrl() {
        // The three ad-request templates differ in the slot value inside cust_params and, for
        // clubs, an extra [CLUB] token in iu; bracketed tokens such as [PLATFORM] and [timestamp]
        // are returned unreplaced.
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public String getNflLoaderUrl() {
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public String getNflClubsUrl() {
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public long getAdWifiTimeout() {
        // The cellular value that follows (12000) is 4000 larger than this Wi-Fi value.
        return 8000L;
    }

    @Override
    public long getAdCellTimeout() {
        return 12000L;
    }

    @Override
    public String getLogVideoDirectUrl() {
        return "bats.video.yahoo.com";
    }

    @Override
    public boolean useTextureViewWithExoplayer() {
        return true;
    }

    @Override
    public int getSapiTimeoutMs() {
        // 3000 ms per request; the retry interval of 5000, backoff multiplier of 2 and failover
        // threshold of 3 below are separate settings that this class does not combine.
        return 3000;
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        return 5000;
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        return 30000;
    }

    @Override
    public int getErrorTimeout() {
        return 30000;
    }

    @Override
    public int getSapiBackoffMultiplier() {
        return 2;
    }

    @Override
    public int getSapiFailoverThreshold() {
        return 3;
    }

    @Override
    public String getSapiFailoverUrl(String uuid) {
        // Returns an empty string for every uuid; the argument is not read.
        return "";
    }

    @Override
    public boolean useHlsPre() {
        return false;
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return 1000;
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return true;
    }

    @Override
    public boolean useCustomLoadControl() {
        return true;
    }

    @Override
    public boolean useCustomAdaption() {
        return true;
    }

    @Override
    public int getExoCollectionInterval() {
        // If passed as ApiRequest's collectionIntervalMs, an interval sample is taken at most
        // every 100 ms while bytes arrive, and with the instance queue length of 5 the kept
        // samples span at least 500 ms.
        return 100;
    }

    @Override
    public int getExoMaxInitialBitrate() {
        return 800000;
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        return 6000;
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return 20000;
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return 10000;
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        return 25000;
    }

    @Override
    public float getExoBandwidthFactor() {
        // As ApiRequest's bandwidthFactor, this scales the mean of the samples down by a quarter,
        // so a mean of 2,000,000 becomes an estimate of 1,500,000.
        return 0.75f;
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        // When used as ApiRequest's two queue lengths, 30 finished-window samples are kept against
        // 5 interval samples within one window.
        return 30;
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return 5;
    }

    @Override
    public int getExoMinBufferMs() {
        return 15000;
    }

    @Override
    public int getExoMaxBufferMs() {
        // If given to FeedSection, this 30000 ms maximum sets the byte target for the chosen
        // track: at 800,000 bps, 30000 * 800000 / 8000 = 3,000,000 bytes, unless the parent's own
        // target is larger.
        return 30000;
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        // 100 ms of buffer is enough to start playback, while a restart after a rebuffer waits for
        // 5000 ms.
        return 100;
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return 5000;
    }

    @Override
    public int getExoOkhttpRetryCount() {
        // Six retries; the read and connect timeouts that follow are each 10000 ms.
        return 6;
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        return 10000;
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        return 10000;
    }

    @Override
    public boolean useExoplayer2() {
        return true;
    }

    @Override
    public int getAbrAnalyticsMode() {
        return 0;
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return false;
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return false;
    }

    @Override
    public boolean isPopoutEnabled() {
        return false;
    }

    @Override
    public boolean isCastEnabled() {
        return false;
    }

    @Override
    public boolean isLightrayEnabled() {
        return true;
    }

    @Override
    public boolean isGdprEnabled() {
        return true;
    }

    @Override
    public boolean isCCPAEnabled() {
        return false;
    }

    @Override
    public boolean isFMP4Enabled() {
        return true;
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        // All four caps are the largest int value, so no real bitrate, for content or ads on
        // either network kind, goes above them.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isCorePlayerUiEnabled() {
        // The null check avoids unboxing null: null and false both give false, and only an
        // override of true turns the UI on.
        return playerUiEnabled != null && playerUiEnabled;
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return false;
    }

    @Override
    public boolean isComScoreEnabled() {
        return false;
    }

    @Override
    public boolean isDRMEnabled() {
        return true;
    }

    @Override
    public boolean isPipEnabled() {
        return false;
    }

    @Override
    public boolean isYCrashManagerEnabled() {
        return false;
    }

    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return false;
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return false;
    }

    @Override
    public boolean isConfigEnabled() {
        return true;
    }

    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean isOMEnabled() {
        return omEnabled;
    }

    @Override
    public void setOMEnabled(boolean enabled) {
        omEnabled = enabled;
    }

    @Override
    public boolean cacheDRMKeys() {
        return true;
    }

    @Override
    public int getMp4CacheSize() {
        // 20 * 1,048,576 = 20,971,520 bytes.
        return 20 * ONE_MB;
    }

    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return false;
    }

    @Override
    public void setCorePlayerUiOverride(Boolean enabled) {
        // Passing null removes the override, which isCorePlayerUiEnabled then reads as off.
        playerUiEnabled = enabled;
    }

    @Override
    public String getOmSdkWhitelist() {
        // JSON text whose omsdk_whitelist key holds five host names; this class returns it as text
        // and does not parse it.
        return "{\n\"omsdk_whitelist\": [\n\"moatads.com\",\n\"adsafeprotected.com\",\n\"measuread.com\",\n\"voicefive.com\",\n\"doubleverify.com\"\n]\n}";
    }

    @Override
    public boolean enforceOmSdkWhitelist() {
        // The list above is supplied, but enforcing it is off here.
        return false;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        // Both live-scrubbing flags, this one and the forced one below, are false here.
        return false;
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return false;
    }

    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return true;
    }

    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        // Arrays.asList gives a fixed-size list, built anew on each call: set works, but add or
        // remove throws UnsupportedOperationException.
        return Arrays.asList("beyond1q", "starqlteue");
    }
}
