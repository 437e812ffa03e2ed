/*
 * Wraps a nullable Pagination, the step below GqlVariables in the request chain.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class Main(val pagination: Pagination?)
