/*
 * Holds one non-null string that Moshi maps to the JSON key crumb.
 */
package com.yahoo.apps.yahooapp.model.remote.model.common

import com.squareup.moshi.Json

data class Crumb(

    @Json(name = "crumb")
    val crumb: String
)
