/*
 * Holds a nested response as immutable values: the response has content blocks, each block has
 * articles, and each article may carry a media item and metadata. Every property is nullable, so
 * callers must null-check at each level before going deeper.
 */
package com.yahoo.apps.yahooapp.model.remote.model.aol

data class AolContentResponse(
    val cisStatus: String?,
    val content: List<Content>?
) {
    data class Content(
        val articles: List<Article>?,
        val cHash: String?,
        val channel: String?,
        val contCtx: String?,
        val queryStatus: String?
    ) {
        data class Article(
            val articleUrl: String?,
            val authorName: String?,
            val category: String?,
            val categoryDisplay: String?,
            val categoryName: String?,
            val contentType: String?,
            val curated: Boolean?,
            val guid: String?,
            val headline: String?,
            val mediaItem: MediaItem?,
            val metadata: Metadata?,
            val modifiedDate: String?,
            val modifiedDateString: String?,
            val publishedDate: String?,
            val publishedDateString: String?,
            val publisher: String?,
            val sourceId: String?,
            val subCategory: String?,
            val summary: String?
        ) {
            /**
             * Thumbnails and videos are lists, so one item can hold several of each.
             */
            data class MediaItem(
                val coverVideo: CoverVideo?,
                val mediaType: String?,
                val thumbnails: List<Thumbnail>?,
                val video: List<Video>?
            ) {
                data class CoverVideo(
                    val image: String?,
                    val provider_asset_id: String?,
                    val url: String?
                )

                /**
                 * Height and width are strings, so using them as sizes means parsing, which fails
                 * on blank or non-numeric text.
                 */
                data class Thumbnail(
                    val credit: String?,
                    val height: String?,
                    val url: String?,
                    val width: String?
                )

                data class Video(
                    val credit: String?,
                    val mediaId: String?,
                    val url: String?
                )
            }

            /**
             * commentsEnabled is a nullable Boolean, so a missing value is neither true nor false
             * and the reader must choose a default.
             */
            data class Metadata(
                val categories: String?,
                val commentsEnabled: Boolean?
            )
        }
    }
}
