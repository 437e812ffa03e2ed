/*
 * Gson fills uri, statusCode and statusMessage from a JSON object; a missing text field stays
 * null, and a missing status code becomes 0.
 */
package com.yahoo.canvass.stream.data.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorDetails(
    @SerializedName(value = "uri") val uri: String? = null,
    @SerializedName(value = "statusCode") val statusCode: Int = 0,
    @SerializedName(value = "statusMessage") val statusMessage: String? = null
)
