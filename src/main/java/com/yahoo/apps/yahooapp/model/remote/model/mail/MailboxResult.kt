/*
 * Holds a mailboxes list plus guid, state, shardId and namespace strings.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxResult(
    val mailboxes: List<MailboxesData>,
    val guid: String,
    val state: String,
    val shardId: String,
    val namespace: String
)
