/*
 * Gson data holder for one channel result: flat JSON keys map to strings, booleans and an int,
 * while "videos" and "series_info" nest VideoDetailsResponse and SeriesInfoResponse objects.
 * Callers read only the first result of a response, for its videos and its instrument text.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsResponse {

    @SerializedName(value = "brand_logo_new")
    String mBrandLogoNew;

    /**
     * Booleans read as false and the follow count as zero when their keys are absent.
     */
    @SerializedName(value = "is_visible")
    boolean mIsVisible;

    @SerializedName(value = "is_logical")
    boolean mIsLogical;

    @SerializedName(value = "default_parent_channel")
    String mDefaultParentChannel;

    @SerializedName(value = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(value = "last_modified")
    String mLastModified;

    /**
     * Plain text here, unlike the JsonObject instrument of each video; getInstrumentString returns
     * this value.
     */
    @SerializedName(value = "instrument")
    String mInstrument;

    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "brand_logo")
    String mBrandLogo;

    @SerializedName(value = "source_type")
    String mSourceType;

    /**
     * Bound to "space_id", while the ads object uses "spaceid".
     */
    @SerializedName(value = "space_id")
    String mSpaceId;

    @SerializedName(value = "nav_badge_new")
    boolean mIsNavBadgeNew;

    @SerializedName(value = "brand_name")
    String mBrandName;

    @SerializedName(value = "brand_banner")
    String mBrandBanner;

    @SerializedName(value = "sort_options")
    String[] mSortOptions;

    @SerializedName(value = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName(value = "ads_types")
    String mAdsTypes;

    @SerializedName(value = "dock_logo")
    String mDockLogo;

    @SerializedName(value = "follow_count")
    int mFollowCount;

    @SerializedName(value = "homerun_logo")
    String mHomeRunLogo;

    /**
     * The "cast_crew" value is held as a single string.
     */
    @SerializedName(value = "cast_crew")
    String mCastList;

    @SerializedName(value = "region")
    String mRegion;

    @SerializedName(value = "tags")
    String mTags;

    /**
     * These videos become YVideo objects in getRelatedVideosList and are read by index through
     * ChannelResponse.
     */
    @SerializedName(value = "videos")
    VideoDetailsResponse[] mVideos;

    /**
     * Bound to the camelCase key "displayShowName".
     */
    @SerializedName(value = "displayShowName")
    boolean mShowAsName;

    @SerializedName(value = "list_query_rules")
    String mListQueryRules;

    @SerializedName(value = "is_category")
    boolean mIsCategory;

    @SerializedName(value = "name")
    String mName;

    @SerializedName(value = "lang")
    String mLanguage;

    @SerializedName(value = "description")
    String mDescription;

    @SerializedName(value = "alias_name")
    String mAlias;

    @SerializedName(value = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(value = "is_featured")
    boolean mIsFeatured;

    public ChannelDetailsResponse() {
    }
}
