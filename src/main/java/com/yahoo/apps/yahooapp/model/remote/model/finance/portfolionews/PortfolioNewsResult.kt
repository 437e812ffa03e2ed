/*
 * Describes one portfolio news item, holding lists of Entity, Image and Stream plus Provider and
 * VideoEnrichment objects from the common package. Every property is nullable, lists included, so
 * code reading an item must handle any missing field.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews

import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

data class PortfolioNewsResult(
    val id: String?,
    val featured: Boolean?,
    val summary_source: String?,
    val type: String?,
    val uuid: String?,
    val entities: List<Entity>?,
    val title: String?,
    val summary: String?,
    val link: String?,
    val published: String?,
    val provider_publish_time: Long?,
    val publisher: String?,
    val provider_id: String?,
    val hosted_type: String?,
    val content: String?,
    val author: String?,
    val images: List<Image>?,
    val streams: List<Stream>?,
    val isCaas: Boolean?,
    val videoEnrichment: VideoEnrichment?,
    val provider: Provider?
)
