/*
 * Holds the result of a video search as a tree of nested immutable data classes: the response
 * wraps Searchresults, which holds a list of Result entries, each pairing a Video with a Context.
 * Every property at every level is nullable and has no default. Callers therefore reach a video
 * field only through null-safe chains such as searchresults?.result?.firstOrNull()?.video?.title.
 * No logic or shared state lives here; data classes supply value equality, copy and toString.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

/**
 * Root of the tree; a null searchresults leaves nothing below it to read.
 */
data class SearchVideoResponse(
    val searchresults: Searchresults?
) {
    /**
     * totalResultCount is stored apart from result, and nothing here ties it to the list size;
     * error is typed Any?, so its shape is not fixed by this class.
     */
    data class Searchresults(
        val result: List<Result>?,
        val totalResultCount: Int?,
        val error: Any?
    ) {
        /**
         * One search hit; video and context are independent, and either may be null while the
         * other is set.
         */
        data class Result(
            val video: Video?,
            val context: Context?
        ) {
            /**
             * Fields typed Any? or List<Any?> carry no structure here, so reading them needs
             * casts; ts_update is a Long while event_start and event_end are Int.
             */
            data class Video(
                val id: String?,
                val title: String?,
                val show_name: String?,
                val preview_video_uuid: Any?,
                val duration: Int?,
                val alias_name: String?,
                val provider_name: String?,
                val provider_id: String?,
                val provider_object_ref: String?,
                val publish_time: String?,
                val provider_publish_time: String?,
                val streaming_url: String?,
                val description: String?,
                val share_link: String?,
                val thumbnails: List<Thumbnail?>?,
                val channels: Any?,
                val view_count: Int?,
                val concurrent_view_count: Int?,
                val concurrent_viewer_count: Int?,
                val create_date: String?,
                val copyright: String?,
                val credits: List<Any?>?,
                val instrument: Any?,
                val playcontext: Any?,
                val ads: Any?,
                val canonical_url: String?,
                val source_canonical_url: String?,
                val clickthrough_url: String?,
                val hrefLang: Any?,
                val beacon_urls: List<Any?>?,
                val tags: List<String?>?,
                val provider: Provider?,
                val tumblrpost: Tumblrpost?,
                val nflplayers: List<Any?>?,
                val nflteams: List<Any?>?,
                val isEmbeddable: Boolean?,
                val yctInfo: Any?,
                val finance_ticker: Any?,
                val embedUrlMap: EmbedUrlMap?,
                val finance_ticker_flags: Any?,
                val cap_entities_ykids: Any?,
                val event_start: Int?,
                val event_end: Int?,
                val live_state: Any?,
                val ts_update: Long?,
                val fairplay_content_key: Any?,
                val series_info: Any?,
                val video_markers: Any?
            ) {
                // One image of a video; the thumbnails list may hold null entries as well as be
                // null, since its element type is Thumbnail?.
                data class Thumbnail(
                    val tag: String?,
                    val url: String?,
                    val width: Int?,
                    val height: Int?
                )

                data class Tumblrpost(
                    val post_id: Long?,
                    val post_url: String?,
                    val blog_url: String?,
                    val blog_name: String?,
                    val blog_uuid: String?,
                    val guid: String?,
                    val reblog_key: String?
                )

                // Repeats provider_id and provider_object_ref, which also appear directly on
                // Video; nothing here keeps the two copies equal.
                data class Provider(
                    val provider_id: String?,
                    val provider_object_ref: String?,
                    val name: String?,
                    val atlas_account_name: Any?,
                    val secure_interval: Any?,
                    val secure_key: Any?,
                    val serving_protocol: Any?,
                    val provider_url: String?,
                    val provider_guid: String?
                )

                data class EmbedUrlMap(
                    val embed_url: String?
                )
            }

            /**
             * Unlike the Thumbnail list on Video, these thumbnails are untyped, so they cannot be
             * read the same way.
             */
            data class Context(
                val id: String?,
                val thumbnails: List<Any?>?
            )
        }
    }
}
