/*
 * Holds a single nullable error code string, compared by value.
 */
package com.yahoo.apps.yahooapp.model.remote.model.entertainment

data class Error(val code: String?)
