/*
 * Holds one mailbox's id, address, primary and selected flags, link, state and type, with no field
 * nullable.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class MailboxesData(
    val id: String,
    val email: String,
    val isPrimary: Boolean,
    val isSelected: Boolean,
    val link: MailboxLink,
    val state: String,
    val type: String
)
