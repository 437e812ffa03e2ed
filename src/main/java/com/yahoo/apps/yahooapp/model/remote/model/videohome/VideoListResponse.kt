/*
 * Nests video lists three levels deep: channel, result items, then videos. Every level and field
 * is nullable, so readers must check each before descending; thumbnails reuse the thumbnail type
 * from SearchVideoResponse.
 */
package com.yahoo.apps.yahooapp.model.remote.model.videohome

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse

data class VideoListResponse constructor(
    val channel: Channel?
) {
    data class Channel(
        val result: List<ResultItem>?
    ) {
        data class ResultItem(
            val id: String?,
            val videos: List<Video>?
        ) {
            /**
             * Unlike SearchArticle.publishedTime, publish_time is kept as a String, not a Long.
             */
            data class Video(
                val id: String?,
                val title: String?,
                val provider_name: String?,
                val publish_time: String?,
                val view_count: Long?,
                val source_canonical_url: String?,
                val tags: List<String>?,
                val thumbnails: List<SearchVideoResponse.Searchresults.Result.Video.Thumbnail>?
            )
        }
    }

}
