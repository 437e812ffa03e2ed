package com.yahoo.apps.yahooapp.model.remote.model.finance.quotes

/**
* Results
*/
data class Result (
    /*Locale information*/
    val language: String?,

    val region: String?,

    val quoteType: String?,

    val quoteSourceName: String?,

    val currency: String?,
    /*Regular market price for the stock*/
    val regularMarketPrice: Double?,
    /*Regular market timestamp for the stock*/
    val regularMarketTime: Long?,
    /*Difference between previous close and current price*/
    val regularMarketChange: Double?,
    /*Open for the trading day*/
    val regularMarketOpen: Double?,
    /*High for the trading day*/
    val regularMarketDayHigh: Double?,
    /*Low for the trading day*/
    val regularMarketDayLow: Double?,

    val regularMarketVolume: Long?,

    val shortName: String?,
    /*Price hint*/
    val priceHint: Double?,

    val esgPopulated: Boolean?,

    val tradeable: Boolean?,

    val exchange: String?,
    /*Amount of time that the quote is delayed*/
    val exchangeDataDelayedBy: Double?,
    /*Earnings per shares for last 12 months*/
    val epsTrailingTwelveMonths: Double?,
    /*Earning per shares forecast amount*/
    val epsForward: Double?,

    val sharesOutstanding: Long?,

    val bookValue: Double?,

    val fiftyDayAverage: Double?,

    val fiftyDayAverageChange: Double?,
    /*Percentage change in 50 day average price*/
    val fiftyDayAverageChangePercent: Double?,

    val twoHundredDayAverage: Double?,

    val twoHundredDayAverageChange: Double?,
    /*Percentage change in 200 day average price*/
    val twoHundredDayAverageChangePercent: Double?,
    /*Total market value of all shares of stock*/
    val marketCap: Long?,

    val forwardPE: Double?,

    val priceToBook: Double?,

    val sourceInterval: Double?,

    val exchangeTimezoneName: String?,

    val exchangeTimezoneShortName: String?,

    val gmtOffSetMilliseconds: Long?,

    val market: String?,

    val postMarketChangePercent: Double?,

    val postMarketTime: Double?,

    val postMarketPrice: Double?,

    val marketState: String?,

    val postMarketChange: Double?,

    val regularMarketChangePercent: Double?,

    val regularMarketDayRange: String?,

    val regularMarketPreviousClose: Double?,

    val bid: Double?,

    val ask: Double?,

    val bidSize: Double?,

    val askSize: Double?,

    val messageBoardId: String?,

    val fullExchangeName: String?,

    val longName: String?,

    val financialCurrency: String?,
    /*Number of shares traded over the last 3 months on average*/
    val averageDailyVolume3Month: Long?,
    /*Number of shares traded over the last 10 days on average*/
    val averageDailyVolume10Day: Long?,
    /*Change in 52 week low price*/
    val fiftyTwoWeekLowChange: Double?,
    /*Percentage change in 52 week low price*/
    val fiftyTwoWeekLowChangePercent: Double?,
    /*Price range in the last 52 weeks*/
    val fiftyTwoWeekRange: String?,
    /*Change in 52 week high price*/
    val fiftyTwoWeekHighChange: Double?,
    /*Percentage change in 52 week high price*/
    val fiftyTwoWeekHighChangePercent: Double?,
    /*Lowest price in the last 52 weeks*/
    val fiftyTwoWeekLow: Double?,
    /*Highest price in the last 52 weeks*/
    val fiftyTwoWeekHigh: Double?,
    /*Timestamp for the dividend date*/
    val dividendDate: Long?,
    /*Timestamp for the earnings date*/
    val earningsTimestamp: Long?,
    /*Timestamp for the first date of estimated earnings*/
    val earningsTimestampStart: Long?,
    /*Timestamp for the last date estimated for earnings*/
    val earningsTimestampEnd: Long?,
    /*Trailing annual dividend rate for the last 12 months*/
    val trailingAnnualDividendRate: Double?,
    /*Trailing annual dividend yield for the last 12 months*/
    val trailingAnnualDividendYield: Double?,
    /*Symbol quoted*/
    val symbol: String?,
    /*Price to earnings ratio of the last 12 months*/
    val trailingPE: Double?

)
