/*
 * Holds a nullable SportsNewsResult list beside an untyped error value, shaped like CommentInfos.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class SportsNewsItems(
    val result: List<SportsNewsResult>?,
    val error: Any?
)
