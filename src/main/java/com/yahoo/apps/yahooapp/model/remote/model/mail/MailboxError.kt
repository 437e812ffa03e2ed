/*
 * Error record with a code, requestId, resource and MailboxErrorDetails holding wssid.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxError(
    val code: String,
    val details: MailboxErrorDetails,
    val requestId: String,
    val resource: String
)
