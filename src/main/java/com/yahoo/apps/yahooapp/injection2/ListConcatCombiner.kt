/*
 * Zip combiner for the two video searches that returns a new list with every in-app result first,
 * then every web result.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity
import io.reactivex.functions.BiFunction

object ListConcatCombiner : BiFunction<List<VideoSearchEntity>, List<VideoSearchEntity>, List<VideoSearchEntity>> {

    @Throws(Exception::class)
    override fun apply(videoResponses: List<VideoSearchEntity>, webVideoResponses: List<VideoSearchEntity>): List<VideoSearchEntity> {
        return videoResponses + webVideoResponses
    }
}
