/*
 * Returns the first assist result's keywords with nulls dropped, or null when items, results or
 * those keywords are absent.
 */
package com.yahoo.apps.yahooapp.injection2

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchAssistResponse
import io.reactivex.functions.Function

object AssistKeywordsMapper : Function<SearchAssistResponse, List<String>?> {

    @Throws(Exception::class)
    override fun apply(assistResponse: SearchAssistResponse): List<String>? {
        return assistResponse.items?.result?.firstOrNull()?.keywords?.filterNotNull()
    }
}
