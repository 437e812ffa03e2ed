/*
 * Wraps the nullable list of TrendingNewsResult entries that FinanceTrendingNews exposes through
 * items.
 */
package com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews

data class TrendingNewsItems(
    val result: List<TrendingNewsResult>?
)
