/*
 * Response deco holding an id plus a type string, unlike ClipDeco.
 */
package com.yahoo.apps.yahooapp.model.remote.model.mail

data class ClipResponseDeco(
    val id: String,
    val type: String
)
