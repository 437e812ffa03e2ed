/*
 * Holds the dark provider logo for DealOfDay: nullable url with height and width stored as
 * strings.
 */
package com.yahoo.apps.yahooapp.model.remote.model.dod

data class ProviderLogoDark(

    val url: String?,

    val height: String?,

    val width: String?
)
