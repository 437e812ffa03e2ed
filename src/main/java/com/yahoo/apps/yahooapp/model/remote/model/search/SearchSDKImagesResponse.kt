/*
 * Models a nested image search result as immutable data classes: a response holds a status and a
 * search, the search holds items, and each item maps string keys to image data that carries the
 * image list. Every property is nullable, so readers must check each level before going deeper.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

data class SearchSDKImagesResponse(
    val response: Response?
) {
    data class Response(
        val status: Status?,
        val search: Search?
    ) {
        data class Status(
            val message: String?,
            val code: Int?
        )

        data class Search(
            val items: List<Item>?
        ) {
            /**
             * Images sit under data, keyed by string, rather than in a direct list on the item;
             * modules carry their own lists of string references.
             */
            data class Item(
                val region: String?,
                val data: Map<String, ImageData>?,
                val id: String?,
                val renderEngine: String?,
                val instrumentation: Instrumentation?,
                val type: String?,
                val modules: List<Module>?,
                val name: String?
            ) {
                data class Instrumentation(
                    val group: Group?
                ) {
                    data class Group(
                        val sec: String?,
                        val it: String?
                    )
                }

                /**
                 * Paging fields mix types: has_more and hits are strings, while currentOffset,
                 * nextOffset and num are integers; more is typed Any, so its contents need a
                 * runtime type check before use.
                 */
                data class ImageData(
                    val has_more: String?,
                    val title: Title?,
                    val images: List<Image>?,
                    val more: Any?,
                    val vertical: String?,
                    val currentOffset: Int?,
                    val nextText: String?,
                    val nextUrl: String?,
                    val hits: String?,
                    val nextOffset: Int?,
                    val num: Int?,
                    val query: String?
                ) {
                    data class Title(
                        val text: String?
                    )

                    /**
                     * Height and width are nullable integers, so any size or aspect-ratio math
                     * must handle a missing value first.
                     */
                    data class Image(
                        val height: Int?,
                        val width: Int?,
                        val source: String?,
                        val src: String?,
                        val fullsrc: String?,
                        val href: String?,
                        val title: String?,
                        val url: String?
                    )
                }

                data class Module(
                    val dataref: List<String>?,
                    val id: String?,
                    val name: String?,
                    val template: String?
                )
            }
        }
    }
}
