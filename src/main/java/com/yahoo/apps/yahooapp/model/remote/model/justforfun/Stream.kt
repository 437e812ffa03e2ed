/*
 * Describes one stream item with text, publish time, share link, images and provider.
 */
package com.yahoo.apps.yahooapp.model.remote.model.justforfun

import com.yahoo.apps.yahooapp.model.remote.model.common.ImageAsset
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider

/**
 * Every field is nullable, so each must be null-checked before use.
 */
data class Stream(
        val id: String?,
        val type: String?,
        val title: String?,
        val summary: String?,
        val publishedAt: Long?,
        val sharedUrl: String?,
        val image_assets: List<ImageAsset?>?,
        val provider: Provider?)
