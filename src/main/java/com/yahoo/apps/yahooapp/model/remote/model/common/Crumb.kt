package com.yahoo.apps.yahooapp.model.remote.model.common

import com.d.a.e_2

/**
 * crumb is declared non-null, unlike the nullable fields elsewhere.
 */
data class Crumb(

    @e_2(a = "crumb")
    val crumb: String
)
