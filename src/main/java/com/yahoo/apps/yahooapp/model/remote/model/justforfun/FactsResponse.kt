/*
 * Pairs an optional error with an optional result; both may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.justforfun

data class FactsResponse(val error: Error?,
                         val result: Result?)
