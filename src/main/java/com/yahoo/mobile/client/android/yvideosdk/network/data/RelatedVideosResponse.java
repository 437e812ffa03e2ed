/*
 * Turns a parsed channel response into YVideo objects: getRelatedVideosList walks each video of
 * the first channel result, builds its stream URL, picks a thumbnail, gathers instrumentation,
 * connection and tag data, and passes them to a YVideo builder. isValidResponse guards that walk,
 * and getInstrumentString reads the channel-level instrument text from the same first result.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelatedVideosResponse extends ChannelResponse {

    /**
     * A video whose allowed connection types include this exact text is built with wifiAllowed
     * false.
     */
    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";

    /* Constructors */
    public RelatedVideosResponse() {
        super();
    }

    public List<YVideo> getRelatedVideosList() {
        ChannelDetailsResponse channel;
        String streamingUrl;
        String thumbUrl;
        boolean isYahooRelatedVideo;
        boolean wifiAllowed;
        List<YVideo> videosList = new ArrayList<>();

        // A missing channel, a missing result array or an empty one yields an empty list, never
        // null; results after the first are ignored.
        if (!isValidResponse()) {
            return videosList;
        }

        channel = mChannel.mResult[0];

        if (channel.mVideos == null || channel.mVideos.length <= 0) {
            return videosList;
        }

        for (VideoDetailsResponse videoDetails : channel.mVideos) {
            streamingUrl = videoDetails.mStreamingUrl;

            String[] splitString = videoDetails.mStreamingUrl.split("\\?");

            String splitUrl = splitString[0];
            // A URL whose path already ends in .m3u8 is kept whole, query included.
            isYahooRelatedVideo = !splitUrl.endsWith(".m3u8");
            if (isYahooRelatedVideo) {
                streamingUrl = splitUrl + ".m3u8" + (splitString.length > 1 ? "?" + splitString[1] : "");
            }

            // The first thumbnail is the fallback; it is null when the array is missing or empty.
            thumbUrl = (videoDetails.mThumbnails != null && videoDetails.mThumbnails.length > 0) ?
                    videoDetails.mThumbnails[0].mUrl : null;

            // The width search runs only with two or more thumbnails and a non-null first URL.
            // Example: a maximum width of 1080 selects the first thumbnail tagged "1080"; with no
            // match the first thumbnail stays.
            if (thumbUrl != null && videoDetails.mThumbnails.length > 1) {
                String deviceWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());

                for (ThumbnailDetailsResponse tnDetails : videoDetails.mThumbnails) {
                    if (deviceWidth.equalsIgnoreCase(tnDetails.mTag)) {
                        thumbUrl = tnDetails.mUrl;
                        break;
                    }
                }
            }
            YVideo.Builder builder = YVideo.builder();
            // Every video gets the same fixed status code and message and the VOD event type; the
            // Long duration is narrowed to an int.
            builder.statusCode("100")
                    .statusMessage("ready")
                    .title(videoDetails.mTitle)
                    .streamingUrl(streamingUrl)
                    .duration(videoDetails.mDuration.intValue())
                    .id(videoDetails.mId)
                    .publishTime(videoDetails.mPublishTime)
                    .eventType(YVideo.TYPE_VOD)
                    .thumbnailUrl(thumbUrl)
                    .description(videoDetails.mDescription)
                    .providerName(videoDetails.mProviderName)
                    .viewCount(videoDetails.mViewCount);

            // Instrumentation, vrm and playlist id are set together, only when the instrument
            // object exists. toString gives the JSON text of "context", so a string value keeps
            // its quotes.
            if (videoDetails.mInstrument != null) {
                builder.playlistInstrumentation(videoDetails.mInstrument);
                builder.vrm(videoDetails.mVrm);
                builder.playlistId(videoDetails.mInstrument.get("context").toString());
            }

            // Stays true when the connection list is absent or lacks SAPI_CELLULAR_ONLY_KEY.
            wifiAllowed = true;
            if (videoDetails.allowedConnectionTypes != null) {
                for (String conn : videoDetails.allowedConnectionTypes) {
                    if (SAPI_CELLULAR_ONLY_KEY.equals(conn)) {
                        wifiAllowed = false;
                        break;
                    }
                }
            }
            builder.wifiAllowed(wifiAllowed);

            if (videoDetails.mTags != null) {
                // An empty array becomes a new ArrayList rather than the fixed-size list
                // Arrays.asList returns; a null array leaves tags unset.
                List<String> tags = videoDetails.mTags.length > 0 ? Arrays.asList(videoDetails.mTags) : new ArrayList<String>();
                builder.tags(tags);
            }
            if (videoDetails.mFinanceTicker != null) {
                builder.financeTickers(videoDetails.mFinanceTicker);
            }
            videosList.add(builder.build());
        }

        return videosList;
    }

    private boolean isValidResponse() {
        if (mChannel == null) {
            return false;
        }

        if (mChannel.mResult == null) {
            return false;
        }

        if (mChannel.mResult.length == 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns the first result's instrument string, or null when the channel or its results are
     * missing or empty.
     */
    public String getInstrumentString(){
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0) {
            return mChannel.mResult[0].mInstrument;
        } else {
            return null;
        }
    }
}
