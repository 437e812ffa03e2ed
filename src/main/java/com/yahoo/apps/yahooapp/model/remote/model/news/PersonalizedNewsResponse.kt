/*
 * Groups four optional news sections, and any section or its contents may be null.
 */
package com.yahoo.apps.yahooapp.model.remote.model.news

import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.PortfolioNewsContent

data class PersonalizedNewsResponse(
    val sports: Sports?,
    val finance: Finance?,
    val entertainment: Entertainment?,
    val politics: Politics?
) {
    data class Sports(val items: List<NewsItem>?)
    /**
     * Unlike the other three sections, finance holds a PortfolioNewsContent instead of a list of
     * NewsItem.
     */
    data class Finance(val content: PortfolioNewsContent?)
    data class Entertainment(val items: List<NewsItem>?)
    data class Politics(val items: List<NewsItem>?)
}
