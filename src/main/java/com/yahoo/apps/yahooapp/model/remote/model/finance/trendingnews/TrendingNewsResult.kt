/*
 * Describes one trending-news article: its text fields, publish time, a MainImage, an Entity list,
 * and optional video and provider data.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

/**
 * Unlike the rest, entities, is_magazine, offnet and streams are non-nullable, so each call to
 * this constructor must give them values.
 */
data class TrendingNewsResult(
    val uuid: String?,
    val title: String?,
    val link: String?,
    val summary: String?,
    val publisher: String?,
    val author: String?,
    val type: String?,
    val published_at: Long?,
    val main_image: MainImage?,
    val entities: List<Entity>,
    val is_magazine: Boolean,
    val reference_id: String?,
    val article_id: String?,
    val offnet: Boolean,
    val streams: List<Any>,
    val content: String?,
    val isCaas: Boolean?,
    val videoEnrichment: VideoEnrichment?,
    val provider: Provider?
)
