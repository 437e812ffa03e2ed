/*
 * Gson data holder for one video entry: each field binds one JSON key, nested objects map to the
 * other response classes, and absent keys leave null, false or zero. RelatedVideosResponse reads
 * the stream URL, title, description, duration, ids, thumbnails, tags, connection types, finance
 * tickers, instrument and vrm to build a YVideo, while ChannelResponse reads only title and
 * description.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class VideoDetailsResponse {

    // boolean values
    @SerializedName(value = "isEmbeddable")
    boolean mIsEmbeddable;

    // string values
    @SerializedName(value = "streaming_url")
    String mStreamingUrl;

    @SerializedName(value = "channels")
    String mChannels;

    @SerializedName(value = "yahoo_media_live_video")
    String mYahooMediaLiveVideo;

    @SerializedName(value = "yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;

    @SerializedName(value = "description")
    String mDescription;

    @SerializedName(value = "alias_name")
    String mAliasName;

    @SerializedName(value = "yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;

    @SerializedName(value = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName(value = "lms_license")
    String mLmsLicense;

    @SerializedName(value = "provider_id")
    String mProviderId;

    @SerializedName(value = "copyright")
    String mCopyright;

    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "yahoo_media_streams")
    String mYahooMediaStreams;

    @SerializedName(value = "publish_time")
    String mPublishTime;

    @SerializedName(value = "yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;

    @SerializedName(value = "preview_video_uuid")
    String mPreviewVideoUuid;

    @SerializedName(value = "beacons")
    String mBeacons;

    @SerializedName(value = "show_name")
    String mShowName;

    @SerializedName(value = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(value = "share_link")
    String mShareLink;

    @SerializedName(value = "yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;

    @SerializedName(value = "provider_publish_time")
    String mProviderPublishTime;

    @SerializedName(value = "title")
    String mTitle;

    @SerializedName(value = "yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;

    @SerializedName(value = "create_date")
    String mCreationDate;

    @SerializedName(value = "provider_name")
    String mProviderName;

    @SerializedName(value = "provider_object_ref")
    String mProviderObjectRef;

    @SerializedName(value = "yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;

    @SerializedName(value = "yahoo_media_video_credits")
    String mYahooMediaVideoCredits;

    @SerializedName(value = "fairplay_content_key")
    String mFairplayContentKey;

    // long values
    @SerializedName(value = "duration")
    Long mDuration;

    @SerializedName(value = "view_count")
    Long mViewCount;

    // complex type
    @SerializedName(value = "credits")
    CreditsDetailsResponse[] mCredits;

    @SerializedName(value = "nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName(value = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(value = "playcontext")
    PlayContextDetailsResponse mPlayContext;

    @SerializedName(value = "hrefLang")
    String[] mRefLanguage;

    @SerializedName(value = "nflteams")
    NflTeamsDetailsResponse[] mNflTeams;

    /**
     * Ads object carrying a space id and hotlist path.
     */
    @SerializedName(value = "ads")
    AdDetailsResponse mAds;

    /**
     * The first entry is the fallback thumbnail; another is chosen when its tag equals the maximum
     * screen width as text.
     */
    @SerializedName(value = "thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName(value = "tumblrpost")
    TumblrPost mTumblrPost;

    @SerializedName(value = "beacon_urls")
    String[] mBeaconUrls;

    /**
     * Ticker names mapped to numeric values, passed to the builder unchanged when present.
     */
    @SerializedName(value = "finance_ticker")
    Map<String,Double> mFinanceTicker;

    @SerializedName(value = "provider")
    ProviderDetailsResponse mProvider;

    /**
     * An empty array becomes an empty list; a missing one leaves the built video's tags unset.
     */
    @SerializedName(value = "tags")
    String[] mTags;

    /**
     * Listing "mobile wireless" here makes the built YVideo carry wifiAllowed false.
     */
    @SerializedName(value = "allowed_connection_types")
    List<String> allowedConnectionTypes;

    /**
     * Kept as a raw JSON object; its "context" member becomes the playlist id, and its presence
     * decides whether vrm is passed on.
     */
    @SerializedName(value = "instrument")
    JsonObject mInstrument;

    @SerializedName(value = "vrm")
    JsonObject mVrm;

    public VideoDetailsResponse() {

    }
}
