/*
 * Gson wrapper that reaches the GifResponse under the tumblr key.
 */
package com.yahoo.canvass.stream.data.entity.gif

import com.google.gson.annotations.SerializedName

data class GifStream(@SerializedName("tumblr")
                     val gifResponse: GifResponse? = null)
