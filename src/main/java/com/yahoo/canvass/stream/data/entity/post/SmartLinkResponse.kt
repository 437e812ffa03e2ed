/*
 * Gson model of a link preview, with the same fields as PostDetails but no type. Any key missing
 * from the JSON leaves its property null.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class SmartLinkResponse(

        @SerializedName("url")
        var url: String? = null,

        @SerializedName("canonicalUrl")
        var canonicalUrl: String? = null,

        @SerializedName("description")
        var description: String? = null,

        @SerializedName("image")
        var image: PostBodyImage? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("attribution")
        var attribution: Attribution? = null
)
