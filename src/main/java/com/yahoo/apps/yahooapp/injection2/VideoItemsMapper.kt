package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKVideoResponse
import io.reactivex.functions.Function

/**
 * Reads only "dd" sections. Videos missing text or url are skipped, and a missing image becomes
 * "". Duration is the whole seconds the response gives (null when it gives none). Every other
 * VideoSearchEntity field is filled with empty strings or zeros.
 */
object VideoItemsMapper : Function<SearchSDKVideoResponse, List<VideoSearchEntity>> {

    @Throws(Exception::class)
    override fun apply(webVideoResponse: SearchSDKVideoResponse): List<VideoSearchEntity> {
        val results = mutableListOf<VideoSearchEntity>()

        webVideoResponse.response?.search?.items?.filter { it?.type == "dd" }?.forEach {
            it?.data?.values?.forEach {
                it?.videos?.filterNotNull()?.forEach {
                    val title = it.text
                    val url = it.url
                    if (title == null || url == null) {
                        return@forEach
                    }
                    val duration = it.duration?.trim()?.toIntOrNull()
                    val image = it.image ?: ""
                    val videoResponse = VideoSearchEntity("", title, duration, image, url, "", "",
                        0, "", 0.toFloat(), 0.toFloat())
                    results.add(videoResponse)
                }
            }
        }

        return results
    }
}
