/*
 * Turns an in-app video search response into VideoSearchEntity items, keeping the first result for
 * each title and skipping results for which fromSearchResult returns null.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse
import io.reactivex.functions.Function

object VideoResponseMapper : Function<SearchVideoResponse, List<VideoSearchEntity>> {

    @Throws(Exception::class)
    override fun apply(videoResponse: SearchVideoResponse): List<VideoSearchEntity> {
        val videoResults = videoResponse.searchresults?.result
        val responses = mutableListOf<VideoSearchEntity>()
        val titleMap = mutableMapOf<String, String>()

        videoResults?.filterNotNull()?.forEach {
            val videoTitle = it.video?.title ?: ""
            // The check uses the raw video title, with null read as an empty string. The stored
            // key is the built entity's title, so a later duplicate is caught only when the two
            // agree.
            if (titleMap.containsKey(videoTitle)) {
                return@forEach
            }

            val response = VideoSearchEntity.Companion.fromSearchResult(it)
            if (response != null) {
                titleMap[response.title ?: ""] = ""
                responses.add(response)
            }
        }

        return responses
    }
}
