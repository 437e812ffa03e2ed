/*
 * Ends the request chain, with uuids held as one nullable String rather than a list.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

data class Pagination(val uuids: String?)
