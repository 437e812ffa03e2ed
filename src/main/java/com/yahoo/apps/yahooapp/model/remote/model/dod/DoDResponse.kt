package com.yahoo.apps.yahooapp.model.remote.model.dod

/**
 * The main outermost data class
 *
 */
data class DoDResponse(

    val data: Data?

)
