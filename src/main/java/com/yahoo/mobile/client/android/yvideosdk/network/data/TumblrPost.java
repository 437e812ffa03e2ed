/*
 * Gson data holder for a Tumblr post attached to a video: post id, reblog key, blog name, URL and
 * uuid, guid and post URL.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import com.google.gson.annotations.SerializedName;

public class TumblrPost {


    public TumblrPost() {

    }

    /**
     * A Long, so a missing post id stays null.
     */
    @SerializedName(value = "post_id")
    Long mPostId;

    @SerializedName(value = "reblog_key")
    String mReBlogKey;

    @SerializedName(value = "blog_name")
    String mBlogName;

    @SerializedName(value = "blog_url")
    String mBlogUrl;

    @SerializedName(value = "guid")
    String mGuid;

    @SerializedName(value = "blog_uuid")
    String mBlogUuid;

    @SerializedName(value = "post_url")
    String mPostUrl;
}
