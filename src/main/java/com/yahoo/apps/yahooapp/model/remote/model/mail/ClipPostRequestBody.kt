/*
 * Outermost request value: wraps one ClipMessage, which holds the ClipDeco list.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipPostRequestBody(
    val message: ClipMessage
)
