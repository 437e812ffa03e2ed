/*
 * Describes an image by its original URL, size and MIME type, plus a list of other resolutions.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

data class Image(
    val mimeType: String?,
    val originalHeight: Int?,
    val originalUrl: String?,
    val originalWidth: Int?,
    val resolutions: List<Resolution>?
) {
    /**
     * Each resolution carries its own URL, size and tag.
     */
    data class Resolution(
        val height: Int?,
        val tag: String?,
        val url: String?,
        val width: Int?
    )
}
