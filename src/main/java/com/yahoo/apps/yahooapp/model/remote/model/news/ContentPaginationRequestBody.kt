/*
 * Wraps GqlVariables as the request body, starting the chain GqlVariables to Main to Pagination.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class ContentPaginationRequestBody(val gqlVariables: GqlVariables?)
