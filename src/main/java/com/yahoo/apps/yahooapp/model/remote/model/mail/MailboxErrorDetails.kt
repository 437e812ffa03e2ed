/*
 * Holds only the wssid string referenced by MailboxError's details field.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxErrorDetails(val wssid: String)
