/*
 * Wraps a nullable list of stream items whose entries may also be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.justforfun

data class Result(val stream: List<Stream?>?)
