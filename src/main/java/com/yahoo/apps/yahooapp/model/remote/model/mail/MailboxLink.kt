/*
 * Plain pair of a type string and an href string.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxLink(val type: String,
                       val href: String)
