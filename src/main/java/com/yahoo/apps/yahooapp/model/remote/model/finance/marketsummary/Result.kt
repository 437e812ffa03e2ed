package com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary

/**
 * Result entry of the market summary data
 */
data class Result(
    val fullExchangeName: String?,
    val exchangeTimezoneName: String?,
    val symbol: String?,
    val regularMarketChange: RegularMarketChange?,
    val gmtOffSetMilliseconds: Double?,
    val exchangeDataDelayedBy: Double?,
    val language: String?,
    val regularMarketTime: RegularMarketTime?,
    val exchangeTimezoneShortName: String?,
    val regularMarketChangePercent: RegularMarketChangePercent?,
    val quoteType: String?,
    val regularMarketPrice: RegularMarketPrice?,
    val marketState: String?,
    val market: String?,
    val tradeable: Boolean?,
    val exchange: String?,
    val sourceInterval: Double?,
    val region: String?,
    val shortName: String?,
    val regularMarketPreviousClose: RegularMarketPreviousClose?,
    val headSymbolAsString: String?,
    val currency: String?,
    val quoteSourceName: String?
)
