/*
 * Unwraps the smartLink object, which is null when that key is absent.
 */
package com.yahoo.canvass.stream.data.entity.post

import com.google.gson.annotations.SerializedName

data class SmartLinkResponseWrapper(
    @SerializedName("smartLink")
    val smartLinkResponse: SmartLinkResponse? = null
)
