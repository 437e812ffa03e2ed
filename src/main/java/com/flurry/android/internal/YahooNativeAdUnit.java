/*
 * Describes one native ad as an interface with no behaviour of its own. It offers accessors for
 * content and tracking data, setters that return the unit so calls can chain, and notify methods
 * that report events. Those events carry AdParams, InteractionContext or FeedbackEvent values
 * built by the other classes of this package.
 */
package com.flurry.android.internal;

import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.impl.ads.protocol.v14.AdUnit;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One native ad: its texts, images, assets and video, and the events the app reports on it.
 */
public interface YahooNativeAdUnit {
    /**
     * SnoopyHelper.logAdAction reads getSnoopyLoggerParams from this data when asked for the
     * unit's parameters, and adds nothing when that map is null.
     */
    AdUnitData getAdUnitData();

    String getClickUrl();

    /**
     * AdParams.buildCarouselImpression sets the card index; every other AdParams builder leaves it
     * at -1.
     */
    void setTrackingViewForCarouselCard(View finalTargetView, AdParams adParam);

    void setTrackingViewForImpression(View targetView, Map<String, String> adParamParsed);

    List<YahooNativeAdAsset> getAssetList();

    boolean isVideoAd();

    boolean isExpired();

    VideoSection getVideoSection();

    Long getCountdownTime();

    IVideoState getVideoState();

    CallToActionSection getCallToActionSection();

    /**
     * AdParams.buildStreamImpression supplies the stream position and a copy of the descriptors;
     * AdParams.EMPTY gives position -1 and no descriptors.
     */
    void notifyShown(AdParams adParams, View adView);

    void notifyClicked(AdParams adParams);

    void notifyAdIconClicked();


    String getHeadline();

    String getSummary();

    AdImage getPortraitImage();

    AdImage get1200By627Image();

    AdImage get180By180Image();

    AdImage get82By82Image();

    AdImage get627By627Image();

    /**
     * InteractionContext.valueForAd calls this for every unit it is given and writes the result
     * under "cid".
     */
    String getCreativeId();

    int getLayoutType();

    String getSponsor();

    String getLandingPageUrl();

    String getId();

    String getPackageName();

    int getDisplayType();

    /** 1 when a click on the ad opens its landing page directly. */
    int getInteractionTypeVal();

    /** The view the video's visibility is measured on; null once the ad is no longer shown. */
    View getTrackingViewForVideo();

    void setTrackingViewForVideo(View targetView);

    void setVideoState(IVideoState state);

    String getClickUrlForFlurry();

    boolean isCallActionAvailable();

    void setClickHitRegion(int clickPoint);

    void notifyCallToActionClicked(AdParams adParams);

    /**
     * Params come from AdParams.buildVideoViewParam. Quartile events use buildQuartileParams,
     * which copies that player state and sets 25, 50, 75 or 100; other builders leave the quartile
     * at 0.
     */
    void notifyVideoEvent(int eventType, AdParams adParams);

    void notifyRemoved();

    void processLogStaticImpressionAfterClicked();

    AdUnit getAdUnit();

    String getInteractionType();

    String getDomain();

    String getUIParams();

    String getAppInfo();

    long getViewabilityDuration();

    int getViewabilityPercentVisible();

    String getAdUnitSection();

    String getRequestId();

    void setRequestId(String requestId);

    YahooNativeAdAsset getAsset(String name);

    boolean isTileAd();

    String getTileAdRendererUrl();

    String getTileAdAssetsJson();

    void processEndCardImpression(Map<String, String> inAdLogParams);

    void setCountdownTime(Long countdownTime);

    void setClickUrlForFlurry(String clickUrlForFlurry);

    boolean isDynamicNonCallCTAAvailable();

    void setCallToActionSection(CallToActionSection section);

    void notifyAdExpanded(AdParams adParams, View adView);

    void notifyAdCollapsed(AdParams adParams, View adView);

    void notifyEvent(int eventType, AdParams adParams);

    /**
     * Unlike the overload without arguments, this one receives a timestamp and interaction type,
     * which valueForAd serializes with this unit's creative id.
     */
    void notifyAdIconClicked(InteractionContext interactionContext);

    void notifyHideIconClicked(InteractionContext interactionContext);

    /**
     * The event carries this unit back as adUnit. Its getAdAction serializes type, domain, option
     * and comment as JSON under "type", "bd", "subo" and "cmnt".
     */
    void notifyFeedback(FeedbackEvent feedback);

    void notifyFeedbackLearnMoreClicked(InteractionContext interactionContext);

    void notifyFeedbackInfoClicked(InteractionContext interactionContext);

    String getClickURLFormat();

    String getShowURLFormat();

    String getLRECAdMarkUp();

    SponsoredAd getSponsoredAdAsset();

    String getSponsoredText();

    List<String> getAdGuIds();

    CharSequence getRichHeadline();

    CharSequence getRichSummary();

    void setFeedbackState(int state);

    int getFeedbackState();

    String getAdDomain();

    String getFeedbackBeaconUrlFormat();

    URL getFeedbackInfoUrl();

    /**
     * Setters declared to return YahooNativeAdUnit allow chaining, for example
     * setCreativeId(id).setLayoutType(type).
     */
    YahooNativeAdUnit setCreativeId(String creativeId);

    YahooNativeAdUnit setLayoutType(int layoutType);

    int getMediaType();

    short getTrackedFlags();

    void setTrackedFlags(short trackedFlags);

    YahooNativeAdUnit setLandingPageUrl(String landingPageUrl);

    YahooNativeAdUnit setClickUrl(String clickUrl);

    YahooNativeAdUnit setPackageName(String packageName);

    double getRatingPercent();

    YahooNativeAdUnit setRatingPercent(double appRatingPercent);

    AdImage getAppIcon();

    YahooNativeAdUnit setAppIcon(AdImage appIcon);

    String getCategory();

    YahooNativeAdUnit setCategory(String category);

    String getRatingString();

    YahooNativeAdUnit setRatingString(String appRatingString);

    String getAppName();

    YahooNativeAdUnit setAppName(String appName);

    int getDownloadCountValue();

    YahooNativeAdUnit setDownloadCountValue(int downloadCount);

    int getRatingCount();

    YahooNativeAdUnit setRatingCount(int ratingCount);

    URL getShareURL();

    URL getPrivacyPolicyURL();

    String getInventorySourceId();

    YahooNativeAdUnit setInventorySourceId(String inventorySourceId);

    int getClickHitRegion();

    YahooNativeAdUnit setUnitLayoutType(int unitLayoutType);

    YahooNativeAdUnit setMinAds(int minAds);

    YahooNativeAdUnit setMaxAds(int maxAds);

    int getMinAds();

    int getMaxAds();

    /**
     * The video of a video ad: its URL and size, the image shown before play, and the URL
     * formats of its tracking beacons.
     */
    interface VideoSection {
        String getStartURLFormat();

        String getViewableURLFormat();

        /**
         * The four quartile formats line up with the quartile values 25, 50, 75 and 100 that
         * AdParams.buildQuartileParams sets.
         */
        String getQuartile25URLFormat();

        String getQuartile50URLFormat();

        String getQuartile75URLFormat();

        String getQuartile100URLFormat();

        boolean getIsAutoLoop();

        int getVideoViewabilitySec();

        int getRequiredMinPixelsPercent();

        URL getURL();

        int getHeight();

        int getWidth();

        URL getPrePlayUrl();

        String getPostPlayOverlayString();

        String getVideoEndCardUrl();

        String[] getVideoEndCardBlacklist();
    }

    /**
     * The call-to-action button of an ad: its type, text, and for a call its number and beacon.
     */
    interface CallToActionSection {
        String getCallToActionType();

        String getCallToActionText();

        String getCallToActionPhoneNumber();

        String getCallToActionBeaconUrl();

        boolean validateBeaconUrl();
    }
}
