/*
 * Describes a post's article, with its text, provider, images, publish time, video and cover, and
 * every field nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news.postFromUrl

import com.yahoo.apps.yahooapp.model.remote.model.common.Image
import com.yahoo.apps.yahooapp.model.remote.model.common.Provider

/**
 * The author property is typed Any?, so readers must check its runtime type before using it.
 */
data class Content(
    val uuid: String?,
    val type: String?,
    val title: String?,
    val url: String?,
    val summary: String?,
    val provider: Provider?,
    val body: String?,
    val images: List<Image>?,
    val publishedAt: Long?,
    val isHosted: Boolean?,
    val video: Video?,
    val enableLead: String?,
    val cover: Cover?,
    val author: Any?
)
