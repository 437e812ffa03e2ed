/*
 * Nested data classes holding a search video response: a Response wraps a Search, whose Items
 * carry video data, and a Status with a code and message. Each Item maps string keys to VideoData,
 * which holds a Title, a list of Videos and paging fields, beside Instrumentation and Modules.
 * Every property is nullable, so readers must null-check at each level before reaching a video.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

data class SearchSDKVideoResponse(
    val response: Response?
) {
    data class Response(
        val search: Search?,
        val status: Status?
    ) {
        data class Search(
            val items: List<Item?>?
        ) {
            data class Item(
                val data: Map<String, VideoData?>?,
                val id: String?,
                val instrumentation: Instrumentation?,
                val modules: List<Module>?,
                val name: String?,
                val region: String?,
                val renderEngine: String?,
                val type: String?
            ) {

                /**
                 * has_more and hits are Strings while the offsets and num are Ints; more is typed
                 * Any and needs a cast before use.
                 */
                data class VideoData(
                    val has_more: String?,
                    val title: Title?,
                    val videos: List<Video?>?,
                    val more: Any?,
                    val subtype: String?,
                    val currentOffset: Int?,
                    val hits: String?,
                    val nextOffset: Int?,
                    val nextText: String?,
                    val nextUrl: String?,
                    val num: Int?,
                    val query: String?,
                    val vertical: String?
                ) {

                    data class Title(
                        val text: String?
                    )

                    data class Video(
                        val url: String?,
                        val date: String?,
                        val duration: String?,
                        val image: String?,
                        val sourceIcon: String?,
                        val text: String?,
                        val index: Int?
                    )
                }

                data class Instrumentation(
                    val group: Group?
                ) {
                    data class Group(
                        val it: String?,
                        val sec: String?
                    )
                }

                data class Module(
                    val dataref: List<String?>?,
                    val id: String?,
                    val name: String?,
                    val template: String?
                )
            }
        }

        /**
         * Both fields are nullable, so a missing code cannot be read as success or failure.
         */
        data class Status(
            val code: Int?,
            val message: String?
        )
    }
}
