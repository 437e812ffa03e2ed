/*
 * Outermost response value: ClipResult, then ClipResponseMessage, then decos and cardId.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipResponse(
    val result: ClipResult
)
