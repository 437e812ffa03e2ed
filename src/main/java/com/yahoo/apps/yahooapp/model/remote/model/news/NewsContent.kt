/*
 * Holds one news article's fields, each nullable, so every field must be null-checked before use.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

import com.yahoo.apps.yahooapp.model.remote.model.common.Image
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

data class NewsContent(
    val uuid: String?,
    val type: String?,
    val title: String?,
    val url: String?,
    val summary: String?,
    val provider: Provider?,
    val body: String?,
    val publishedAt: Long?,
    val cover: Cover?,
    val images: List<Image>?,
    val video: VideoEnrichment?
)
