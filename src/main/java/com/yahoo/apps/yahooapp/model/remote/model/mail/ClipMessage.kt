/*
 * Groups ClipDeco entries, and ClipPostRequestBody wraps it as its message.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipMessage(
    val decos: List<ClipDeco>
)
