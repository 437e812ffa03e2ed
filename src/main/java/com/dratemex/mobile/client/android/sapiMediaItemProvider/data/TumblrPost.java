/*
 * Gson model of a linked Tumblr post's URLs, identifiers and blog details; mPostId is a boxed
 * Long, so it stays null when the key is absent.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class TumblrPost {
    @SerializedName("post_url")
    String mPostUrl;
    @SerializedName("guid")
    String mGuid;
    @SerializedName("blog_url")
    String mBlogUrl;
    @SerializedName("reblog_key")
    String mReBlogKey;
    @SerializedName("post_id")
    Long mPostId;
    @SerializedName("blog_name")
    String mBlogName;
    @SerializedName("blog_uuid")
    String mBlogUuid;
}
