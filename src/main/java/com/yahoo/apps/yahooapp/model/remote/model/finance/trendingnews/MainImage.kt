/*
 * Describes one image by its original size and URL, plus a list of Resolution variants.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

data class MainImage(
    val original_height: Long?,
    val original_width: Long?,
    val original_url: String?,
    val resolutions: List<Resolution>?
)
