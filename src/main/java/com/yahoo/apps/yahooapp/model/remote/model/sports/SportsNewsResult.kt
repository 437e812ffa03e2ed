/*
 * Holds one sports news item, nesting its image, video enrichment and provider as separate typed
 * objects.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

/**
 * Every property may be null; embedded_videos elements are typed Any, so callers must cast them.
 */
data class SportsNewsResult(
    val uuid: String?,
    val article_id: String?,
    val reference_id: String?,
    val title: String?,
    val type: String?,
    val link: String?,
    val published_at: String?,
    val summary: String?,
    val publisher: String?,
    val content: String?,
    val main_image: MainImage?,
    val category: String?,
    val context_id: String?,
    val embedded_videos: List<Any>?,
    val isCaas: Boolean?,
    val videoEnrichment: VideoEnrichment?,
    val provider: Provider?
)
