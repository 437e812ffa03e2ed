/*
 * Holds one nullable domain string and no other fields.
 */
package com.yahoo.apps.yahooapp.model.remote.model.sports.scores

data class Meta(
    val domain : String?
)
