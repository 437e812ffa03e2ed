/*
 * Wraps a nullable Main, one step in the request chain leading to Pagination.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class GqlVariables(val main: Main?)
