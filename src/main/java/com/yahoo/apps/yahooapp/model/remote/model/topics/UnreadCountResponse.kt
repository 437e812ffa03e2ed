/*
 * Wrapper whose result may be null when a response carries none.
 */
package com.yahoo.apps.yahooapp.model.remote.model.topics

data class UnreadCountResponse(val result: Result?)
