package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.VideoItem
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKVideoResponse
import com.yahoo.apps.yahooapp.util.AppUtils
import io.reactivex.functions.Function

/**
 * Reads only "dd" sections. Videos missing text or url are skipped, and a missing image becomes
 * "". Duration is formatted by AppUtils.parseDuration. Every other VideoItem field is filled with
 * empty strings or zeros.
 */
object VideoItemsMapper : Function<SearchSDKVideoResponse, List<VideoItem>> {

    @Throws(Exception::class)
    override fun apply(webVideoResponse: SearchSDKVideoResponse): List<VideoItem> {
        val results = mutableListOf<VideoItem>()

        webVideoResponse.response?.search?.items?.filter { it?.type == "dd" }?.forEach {
            it?.data?.values?.forEach {
                it?.videos?.filterNotNull()?.forEach {
                    val title = it.text
                    val url = it.url
                    if (title == null || url == null) {
                        return@forEach
                    }
                    val formatDuration = AppUtils.parseDuration(it.duration)
                    val image = it.image ?: ""
                    val videoResponse = VideoItem("", title, formatDuration, image, url, "", "",
                        0, "", 0.toFloat(), 0.toFloat())
                    results.add(videoResponse)
                }
            }
        }

        return results
    }
}
