package com.flurry.android.internal;

import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One native ad: its texts, images, assets and video, and the events the app reports on it.
 */
public interface YahooNativeAdUnit {
    AdUnitData getAdUnitData();

    String getClickUrl();

    void setTrackingViewForCarouselCard(View finalTargetView, AdParams adParam);

    void setTrackingViewForImpression(View targetView, Map<String, String> adParamParsed);

    List<YahooNativeAdAsset> getAssetList();

    boolean isVideoAd();

    boolean isExpired();

    VideoSection getVideoSection();

    Long getCountdownTime();

    IVideoState getVideoState();

    CallToActionSection getCallToActionSection();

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

    void notifyVideoEvent(int eventType, AdParams adParams);

    void notifyRemoved();

    void processLogStaticImpressionAfterClicked();

    /**
     * The video of a video ad: its URL and size, the image shown before play, and the URL
     * formats of its tracking beacons.
     */
    interface VideoSection {
        String getStartURLFormat();

        String getViewableURLFormat();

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
