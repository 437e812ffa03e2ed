/*
 * Carries the settings of one ad call: five values fixed at construction, and ids and impression
 * pixel parts that may be set later. The copying constructor gives each call its own object, so
 * setters on a copy leave the source untouched while the fixed strings are shared by reference.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

/**
 * What an ad call is made for: the player experience, site, region and space id, the video's LMS
 * and clip ids, and where the impression pixel goes.
 */
public class VideoAdCallMetadata {
    /**
     * Final and set only through the five-argument constructor; AdObject reads the region from
     * here for its telemetry.
     */
    private final String experienceName;
    private final String experienceType;
    private final String site;
    private final String region;
    private final String spaceId;
    /**
     * Null until set; the copying constructor carries over whatever the source holds.
     */
    private String lmsId;
    private String clipId;
    private String impressionPixelHostUrl;
    private String queryParamForImpressionPixel;

    public VideoAdCallMetadata(String experienceName, String experienceType, String site, String region,
            String spaceId) {
        this.experienceName = experienceName;
        this.experienceType = experienceType;
        this.site = site;
        this.region = region;
        this.spaceId = spaceId;
    }

    /** A copy, so one call's ids can be set without changing the metadata it was made from. */
    public VideoAdCallMetadata(VideoAdCallMetadata other) {
        // The five fixed values go through the main constructor first, as Java requires of
        // this(...); a null other throws a NullPointerException here.
        this(other.experienceName, other.experienceType, other.site, other.region, other.spaceId);
        this.lmsId = other.lmsId;
        this.clipId = other.clipId;
        this.impressionPixelHostUrl = other.impressionPixelHostUrl;
        this.queryParamForImpressionPixel = other.queryParamForImpressionPixel;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public String getSite() {
        return site;
    }

    public String getRegion() {
        return region;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getLmsId() {
        return lmsId;
    }

    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getImpressionPixelHostUrl() {
        return impressionPixelHostUrl;
    }

    public void setImpressionPixelHostUrl(String impressionPixelHostUrl) {
        this.impressionPixelHostUrl = impressionPixelHostUrl;
    }

    public String getQueryParamForImpressionPixel() {
        return queryParamForImpressionPixel;
    }

    public void setQueryParamForImpressionPixel(String queryParamForImpressionPixel) {
        this.queryParamForImpressionPixel = queryParamForImpressionPixel;
    }
}
