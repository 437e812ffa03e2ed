/*
 * Describes one Ntk item with text fields, image assets, video enrichment and provider; every
 * field is nullable, so an absent field stays null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.entertainment

import com.yahoo.apps.yahooapp.model.remote.model.common.ImageAsset
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider
import com.yahoo.apps.yahooapp.model.remote.model.common.VideoEnrichment

/**
 * Data class equality covers all thirteen properties, so two items match only if every field
 * matches, including list contents.
 */
data class Ntk(val type: String?,
               val cauuid: String?,
               val title: String?,
               val link: String?,
               val summary: String?,
               val image_assets: List<ImageAsset>?,
               val publisher: String?,
               val content: String?,
               val videoEnrichment: VideoEnrichment?,
               val isCaas: Boolean?,
               val publishedAt: Long?,
               val contextType: String?,
               val provider: Provider?)
