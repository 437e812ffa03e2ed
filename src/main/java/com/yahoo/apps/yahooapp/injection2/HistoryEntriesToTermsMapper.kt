/*
 * Maps search history entries to their terms, one term per entry, keeping input order and
 * duplicates.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.local.entity.SearchHistory
import io.reactivex.functions.Function

object HistoryEntriesToTermsMapper : Function<List<SearchHistory>, List<String>> {

    @Throws(Exception::class)
    override fun apply(history: List<SearchHistory>): List<String> {
        return history.map { it.term }
    }
}
