/*
 * Both result and error are nullable; nothing here forces exactly one set.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxResponse(val result: MailboxResult?,
                           val error: MailboxError?)
