/*
 * Models a nested search reply whose superclass constructor tags it with type Type4. Response
 * holds a status and a search; the search holds a list of items, and each item carries modules,
 * instrumentation and loosely typed data. Every property at every level is nullable, so a reader
 * must null-check each step on the way from response down to a link or group.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

/**
 * Passes SearchSDKWebResponseType.Type4 to the parent, which fixes the type tag for every instance
 * no matter what the response holds.
 */
data class SearchSDKWeb4Response(
    val response: SearchSDKWeb4Response.Response?
) : SearchSDKWebResponse(SearchSDKWebResponseType.Type4) {

    data class Response(
        val search: SearchSDKWeb4Response.Response.Search?,
        val status: SearchSDKWeb4Response.Response.Status?
    ) {

        data class Status(
            val code: Int?,
            val message: String?
        )

        data class Search(
            val items: List<SearchSDKWeb4Response.Response.Search.Item>?
        ) {

            data class Item(
                val data: Any?,
                val id: String?,
                val instrumentation: SearchSDKWeb4Response.Response.Search.Item.Instrumentation?,
                val modules: List<SearchSDKWeb4Response.Response.Search.Item.Module>?,
                val name: String?,
                val region: String?,
                val renderEngine: String?,
                val type: String?
            ) {

                data class ItemData(
                    val experience: SearchSDKWeb4Response.Response.Search.Item.ItemData.Experience?,
                    val links: List<SearchSDKWeb4Response.Response.Search.Item.ItemData.Link>?
                ) {

                    data class Link(
                        val text: String?,
                        val url: String?
                    )

                    data class Experience(
                        val cardBackground: String?
                    )
                }

                data class Module(
                    val dataref: List<String>?,
                    val id: String?,
                    val name: String?,
                    val template: String?
                )

                data class Instrumentation(
                    val group: SearchSDKWeb4Response.Response.Search.Item.Instrumentation.Group?
                ) {

                    data class Group(
                        val it: String?
                    )
                }
            }
        }
    }
}
