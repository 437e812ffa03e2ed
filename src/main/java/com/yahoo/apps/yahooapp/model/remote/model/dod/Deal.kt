/*
 * Holds the nullable list of DealOfDay entries referenced by Data.deals.
 */
package com.yahoo.apps.yahooapp.model.remote.model.dod

data class Deal(

    val dealOfDay: List<DealOfDay>?
)
