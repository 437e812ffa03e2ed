/*
 * Models one search response as nested data classes whose fields are all nullable, so each level
 * needs a null check. The class passes Type3 to its SearchSDKWebResponse superclass constructor.
 * Data runs from response to search to items. Each item carries a string-keyed data map, modules,
 * instrumentation and naming strings.
 */
package com.yahoo.apps.yahooapp.model.remote.model.search

data class SearchSDKWeb3Response(val response: Response?) : SearchSDKWebResponse(SearchSDKWebResponseType.Type3) {

  data class Response(
    val search: Search?,
    val status: Status?
  ) {
    data class Status(
      val code: Int?,
      val message: String?
    )

    data class Search(
      val items: List<Item>?
    ) {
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
        data class Module(
          val dataref: List<String>?,
          val id: String?,
          val name: String?,
          val template: String?
        )

        data class ItemData(
          val experience: Experience?,
          val links: List<Link>?
        ) {
          data class Link(
            val text: String?,
            val url: String?
          )

          data class Experience(
            val cardBackground: String?
          )
        }

        data class Instrumentation(
          val group: Group?
        ) {
          data class Group(
            val it: String?
          )
        }
      }
    }
  }
}
