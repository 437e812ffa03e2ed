/*
 * Gson model for the gifresult array of Gif entries and the offset string sent with it.
 */
package com.yahoo.canvass.stream.data.entity.gif

import com.google.gson.annotations.SerializedName

data class GifResponse(@SerializedName("gifresult")
                       val gifs: MutableList<Gif>? = null,
                       @SerializedName("offset")
                       val offset: String? = null)
