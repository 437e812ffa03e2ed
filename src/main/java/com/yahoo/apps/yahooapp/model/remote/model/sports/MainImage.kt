/*
 * Describes an image by its original URL and size, plus its resolution variants.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class MainImage(
    val original_url: String?,
    val original_height: Int,
    val original_width: Int,
    val resolutions: List<Resolution>?
)
