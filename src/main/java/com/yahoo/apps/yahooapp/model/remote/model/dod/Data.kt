/*
 * Wraps the nullable Deal reached through DoDResponse.data; deals may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.dod

data class Data(

    val deals: Deal?
)
