package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.VideoItem
import io.reactivex.functions.BiFunction

/**
 * Joins the lists in argument order, in-app videos first and then web videos. Duplicates across
 * the two lists are kept.
 */
object ListConcatCombiner : BiFunction<List<VideoItem>, List<VideoItem>, List<VideoItem>> {

    @Throws(Exception::class)
    override fun apply(videoResponses: List<VideoItem>, webVideoResponses: List<VideoItem>): List<VideoItem> {
        return videoResponses + webVideoResponses
    }
}
