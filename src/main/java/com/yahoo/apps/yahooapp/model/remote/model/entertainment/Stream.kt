/*
 * Describes one stream item with text, author, image assets, a publishedAt number, video
 * enrichment and provider; every field is nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.entertainment

import com.yahoo.apps.yahooapp.model.remote.model.common.ImageAsset
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

/**
 * Unlike Ntk, it uses id and author rather than cauuid and publisher, and names its context field
 * contexType.
 */
data class Stream(val type: String?,
                  val id: String?,
                  val title: String?,
                  val link: String?,
                  val summary: String?,
                  val author: String?,
                  val content: String?,
                  val isCaas: Boolean?,
                  val image_assets: List<ImageAsset>?,
                  val publishedAt: Long?,
                  val videoEnrichment: VideoEnrichment?,
                  val contexType: String?,
                  val provider: Provider?)
