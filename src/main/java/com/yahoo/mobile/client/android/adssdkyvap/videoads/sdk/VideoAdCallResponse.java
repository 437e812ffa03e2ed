package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * The playable part of one ad for the player: its ids, duration, stream URL and click-through URL.
 */
public class VideoAdCallResponse {

    private String adId;
    private String creativeAdId;
    private Long duration;
    private URL adUrl;
    private URL clickThroughUrl;

    public VideoAdCallResponse() {
    }

    /**
     * Takes the ad's ids and duration, and as stream the media file with the highest bitrate not
     * above maxBitrateKbps (the lowest one when all are above; with useBitrate false, the last
     * file). Malformed URLs are left unset.
     */
    public VideoAdCallResponse(AdObject ad, boolean useBitrate, int maxBitrateKbps) {
        adId = ad.getAdId();
        creativeAdId = ad.getCreativeAdId();
        duration = ad.getDuration();
        List<MediaFile> mediaFiles = ad.getMediaFiles();
        MediaFile chosen = null;
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            chosen = mediaFiles.get(mediaFiles.size() - 1);
            if (useBitrate) {
                MediaFile best = null;
                MediaFile lowest = null;
                for (MediaFile file : mediaFiles) {
                    if (lowest == null || file.getBitrate() < lowest.getBitrate()) {
                        lowest = file;
                    }
                    if (file.getBitrate() <= maxBitrateKbps && (best == null || file.getBitrate() > best.getBitrate())) {
                        best = file;
                    }
                }
                chosen = best != null ? best : lowest;
            }
        }
        adUrl = toUrl(chosen == null ? null : chosen.getLink());
        clickThroughUrl = toUrl(ad.getClickThroughUrl());
    }

    private static URL toUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public URL getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(URL adUrl) {
        this.adUrl = adUrl;
    }

    public URL getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(URL clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }
}
