/*
 * Holds trending news whose items carry the results, while meta and more stay untyped Any values.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

data class FinanceTrendingNews(
    val items: TrendingNewsItems?,
    val meta: Any?,
    val more: Any?
)
