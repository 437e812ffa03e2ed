/*
 * Combines nullable comment data (CommentInfos) with nullable news items (SportsNewsItems).
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports

data class SportsNews(
    val comment_infos: CommentInfos?,
    val items: SportsNewsItems?
)
