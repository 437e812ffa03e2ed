/*
 * Pairs the returned ClipResponseDeco list with a single cardId string.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipResponseMessage(
    val decos: List<ClipResponseDeco>,
    val cardId: String
)
