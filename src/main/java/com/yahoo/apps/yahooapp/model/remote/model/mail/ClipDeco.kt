/*
 * Carries only a string id, nested inside ClipMessage's decos list.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipDeco(
    val id: String
)
