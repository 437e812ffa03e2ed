/*
 * Describes one DealOfDay image; every field is nullable and its dimensions are strings.
 */
package com.yahoo.apps.yahooapp.model.remote.model.dod

data class DealImage(

    val url: String?,

    val height: String?,

    val width: String?

)
