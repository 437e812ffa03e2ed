/*
 * Models a web search reply as a tree of immutable data classes: the outer response holds a search
 * section with a list of items, plus a status with a code and a message. Each item carries a map
 * of named ItemData entries, an instrumentation group and a list of modules. Every property is
 * nullable, so any level may be absent and readers must null-check each step down the tree.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

/**
 * Passes SearchSDKWebResponseType.Type1 to the superclass, so every instance reports that type
 * whatever its contents.
 */
data class SearchSDKWeb1Response(val response: Response?) : SearchSDKWebResponse(SearchSDKWebResponseType.Type1) {
    data class Response(
        val search: Search?,
        val status: Status?
    ) {
        data class Search(val items: List<Item>?) {
                /**
                 * As a data class, an item compares and hashes by all eight properties, so two
                 * items are equal only when every field, including the data map and module list,
                 * is equal.
                 */
                data class Item(
                    val data: Map<String, ItemData>?,
                    val id: String?,
                    val instrumentation: Instrumentation?,
                    val modules: List<Module>?,
                    val name: String?,
                    val region: String?,
                    val renderEngine: String?,
                    val type: String?
                ) {
                    data class Instrumentation(
                        val group: Group?
                    ) {
                        data class Group(
                            val `it`: String?,
                            val sec: String?
                        )
                    }

                    /**
                     * title and thumbnail are typed Any?, so they take values of any shape, and
                     * callers must check the runtime type before using them.
                     */
                    data class ItemData(
                        val title: Any?,
                        val subTitle: String?,
                        val sourceUrl: String?,
                        val thumbnail: Any?,
                        val `abstract`: String?,
                        val infos: List<Info>?,
                        val results: List<Result>?,
                        val nextOffset: Int?,
                        val num: Long?,
                        val currentOffset: Int?
                    ) {
                        data class Result(
                            val excerpt: String?,
                            val k: String?,
                            val source: String?,
                            val title: String?,
                            val topK: String?,
                            val url: String?
                        )

                        data class Info(
                            val label: String?,
                            val values: List<Value>?
                        ) {
                            data class Value(
                                val url: String?,
                                val text: String?
                            )
                        }

                        data class Thumbnail(
                            val srcWidth: String?,
                            val srcHeight: String?,
                            val alt: String?,
                            val src: String?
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

        /**
         * code is nullable, so a status that is present but has no code must be handled apart from
         * an absent status.
         */
        data class Status(
            val code: Int?,
            val message: String?
        )
    }
}
