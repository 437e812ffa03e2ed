/*
 * Middle layer between ClipResponse and ClipResponseMessage, holding just the message.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipResult(
    val message: ClipResponseMessage
)
