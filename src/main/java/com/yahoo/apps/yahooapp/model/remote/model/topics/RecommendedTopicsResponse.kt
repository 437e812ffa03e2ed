package com.yahoo.apps.yahooapp.model.remote.model.topics

import com.yahoo.apps.yahooapp.model.remote.model.common.Image

data class RecommendedTopicsResponse(
    val result: Result?
) {

    data class Result(
        val topics: Topics?
    ) {

        data class Topics(
            val entertainment: List<Entertainment>?,
            val news: List<News>?,
            val financeTicker: List<FinanceTicker>?,
            val sportsTeams: List<SportsTeams>?
        ) {

            data class Entertainment(
                val id: String?,
                val image: Image?,
                val longName: String?,
                val shortName: String?,
                val type: String?
            )

            data class News(
                val id: String?,
                val image: Image?,
                val keyWord: String?,
                val type: String?
            )

            data class FinanceTicker(
                val longName: String?,
                val regularMarketChangePercent: Double?,
                val regularMarketPrice: Double?,
                val symbol: String?
            )

            data class SportsTeams(
                val teamWiki: String?,
                val teamKey: String?,
                val display_name: String?,
                val full_name: String?,
                val logo_sportacular: LogoSportacular?
            )

            data class LogoSportacular(
                val url: String?
            )
        }
    }
}
