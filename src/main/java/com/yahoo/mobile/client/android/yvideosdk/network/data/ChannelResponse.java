/*
 * Gson model of a top-level "channel" object; its getters give the title or description of one
 * video in the first result and return null instead of failing when any link in that chain is
 * absent.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class ChannelResponse {

    @SerializedName(value = "channel")
    RelatedVideosChannel mChannel;

    public ChannelResponse() {
    }

    public String getTitle(int index) {
        VideoDetailsResponse video = getVideo(index);
        return video != null ? video.mTitle : null;
    }

    public String getDescription(int index) {
        VideoDetailsResponse video = getVideo(index);
        return video != null ? video.mDescription : null;
    }

    /** The first result's video at index, or null when any step of the way is missing. */
    private VideoDetailsResponse getVideo(int index) {
        // Example: with three videos, index 2 gives the third video and index 3 gives null;
        // results after the first are never read.
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length > 0 &&
                mChannel.mResult[0] != null && mChannel.mResult[0].mVideos != null &&
                index < mChannel.mResult[0].mVideos.length) {

            return mChannel.mResult[0].mVideos[index];
        } else {
            return null;
        }
    }
}
