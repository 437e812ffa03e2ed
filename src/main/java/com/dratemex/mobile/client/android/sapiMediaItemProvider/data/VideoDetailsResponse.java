/*
 * Gson model for one video's details response, filled by reflection from mostly snake_case JSON
 * keys with a few camelCase ones. Several media sections are declared as plain String fields,
 * while thumbnails, series info, credits, provider, play context, Tumblr post, NFL data and ads
 * map to nested model classes. instrument and vrm stay untyped JsonObject trees. Boxed Long fields
 * stay null when their keys are absent, while the primitive embeddable flag falls back to false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.network.data.ProviderDetailsResponse;

import java.util.List;
import java.util.Map;

/**
 * Model class to parse details pertaining to Video.
 */

public class VideoDetailsResponse {
    @SerializedName("alias_name")
    String mAliasName;
    @SerializedName("description")
    String mDescription;
    @SerializedName("title")
    String mTitle;
    /**
     * Boxed, so a missing duration is null rather than 0.
     */
    @SerializedName("duration")
    Long mDuration;
    @SerializedName("publish_time")
    String mPublishTime;
    @SerializedName("id")
    String mId;
    /**
     * One entry per thumbnail variant, each with tag, width, height and url; null, not empty, when
     * absent.
     */
    @SerializedName("thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;
    @SerializedName("yahoo_media_streams")
    String mYahooMediaStreams;
    /**
     * Nested object parsed into SeriesInfoResponse, which keeps both spellings of the alias key.
     */
    @SerializedName("series_info")
    SeriesInfoResponse mSeriesInfo;
    @SerializedName("yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;
    @SerializedName("yahoo_media_video_credits")
    String mYahooMediaVideoCredits;
    @SerializedName("yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;
    @SerializedName("yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;
    @SerializedName("yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;
    @SerializedName("yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;
    @SerializedName("yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;
    @SerializedName("yahoo_media_live_video")
    String mYahooMediaLiveVideo;
    /**
     * Boxed like mDuration, so absence reads as null.
     */
    @SerializedName("view_count")
    Long mViewCount;
    /**
     * Primitive, so a response without isEmbeddable reads as false.
     */
    @SerializedName("isEmbeddable")
    boolean mIsEmbeddable;
    @SerializedName("streaming_url")
    String mStreamingUrl;
    @SerializedName("create_date")
    String mCreationDate;
    @SerializedName("provider_id")
    String mProviderId;
    @SerializedName("credits")
    CreditsDetailsResponse[] mCredits;
    @SerializedName("channels")
    String mChannels;
    @SerializedName("canonical_url")
    String mCanonicalUrl;
    @SerializedName("share_link")
    String mShareLink;
    @SerializedName("beacons")
    String mBeacons;
    @SerializedName("provider_name")
    String mProviderName;
    @SerializedName("provider_object_ref")
    String mProviderObjectRef;
    @SerializedName("provider")
    ProviderDetailsResponse mProvider;
    @SerializedName("copyright")
    String mCopyright;
    @SerializedName("provider_publish_time")
    String mProviderPublishTime;
    @SerializedName("preview_video_uuid")
    String mPreviewVideoUuid;
    @SerializedName("tags")
    String[] mTags;
    @SerializedName("show_name")
    String mShowName;
    @SerializedName("playcontext")
    PlayContextDetailsResponse mPlayContext;
    @SerializedName("beacon_urls")
    String[] mBeaconUrls;
    /**
     * JSON object whose values are parsed as Double; keys are kept exactly as sent.
     */
    @SerializedName("finance_ticker")
    Map<String, Double> mFinanceTicker;
    @SerializedName("tumblrpost")
    TumblrPost mTumblrPost;
    @SerializedName("nflteams")
    NflTeamsDetailsResponse[] mNflTeams;
    @SerializedName("nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;
    @SerializedName("fairplay_content_key")
    String mFairplayContentKey;
    /**
     * The field name differs from the JSON key hrefLang; renaming the field is safe, but changing
     * the annotation changes what is read.
     */
    @SerializedName("hrefLang")
    String[] mRefLanguage;
    @SerializedName("ads")
    AdDetailsResponse mAds;
    /**
     * Kept as an untyped JsonObject tree, so any nested shape is accepted without a model class.
     */
    @SerializedName("instrument")
    JsonObject mInstrument;
    @SerializedName("supportedPaymentPlans")
    String mSupportedPaymentPlans;
    @SerializedName("vrm")
    JsonObject mVrm;
    /**
     * Unlike the other multi-value fields this is a List rather than an array; it is null when
     * absent.
     */
    @SerializedName("allowed_connection_types")
    List<String> allowedConnectionTypes;
    @SerializedName("lms_license")
    String mLmsLicense;

}
