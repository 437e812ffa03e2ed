/*
 * Holds a web search reply as a tree of immutable data classes: the reply wraps a search and a
 * status, the search holds module groups, each group holds modules, and each module's data carries
 * a list of results plus meta counts. The classes only store values and run no logic.
 */
package com.yahoo.apps.yahooapp.model.remote.model.websearch

/**
 * Every property at every level is nullable, so callers must null-check each step down to a
 * result.
 */
data class WebSearchResponse(
  val response: Response?
) {
  data class Response(
    val search: Search?,
    val status: Status?
  ) {
    data class Search(
        val moduleGroups: List<ModuleGroup>?
    ) {
      data class ModuleGroup(
          val instrumentation: Instrumentation?,
          val modules: List<Module>?,
          val name: String?,
          val type: String?
      ) {
        data class Instrumentation(
            val featureName: String?,
            val group: Group?
        ) {
          data class Group(
              val it: String?,
              val sec: String?
          )
        }

        data class Module(
            val data: Data?,
            val instrumentation: Any?,
            val layout: String?,
            val name: String?,
            val template: Any?
        ) {
          data class Data(
              val list: List<SearchResult>?,
              val meta: Meta?
          ) {
            data class Meta(
                val count: String?,
                val displayQuery: String?,
                val totalhits: String?
            )

            data class SearchResult(
                val `abstract`: String?,
                val displayUrl: String?,
                val title: String?,
                val url: String?
            )
          }
        }
      }
    }

    data class Status(
      val code: Int?,
      val message: String?
    )
  }
}
