/*
 * Holds a nullable list of ResultX entries beside an untyped error value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class CommentInfos(
    val result: List<ResultX>?,
    val error: Any?
)
