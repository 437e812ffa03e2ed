/*
 * Mirrors HistoryEntriesToTermsMapper: each SearchHistory entry becomes its term, in input order,
 * with duplicates kept.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory
import io.reactivex.functions.Function

object HistoryEntriesToTermsMapperB : Function<List<SearchHistory>, List<String>> {

    @Throws(Exception::class)
    override fun apply(yaSearchHistory: List<SearchHistory>): List<String> {
        return yaSearchHistory.map { it.term }
    }
}
