/*
 * Pairs a nullable error with a nullable result payload.
 */
package com.yahoo.apps.yahooapp.model.remote.model.entertainment

data class EntertainmentResponse(val error: Error?,
                                 val result: Result?)
