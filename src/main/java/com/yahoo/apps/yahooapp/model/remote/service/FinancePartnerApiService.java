/*
 * Retrofit interface for finance quote, market summary, portfolio and portfolio name lookups, each
 * a GET with a JSON content type and query parameters from a map. The nested holder also keeps the
 * names of query keys and exposes four of them through static getters, so callers can build those
 * maps with matching keys.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.finance.marketsummary.MarketSummary;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolio.FinancePortfolio;
import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionames.PortfoliosResponse;
import com.yahoo.apps.yahooapp.model.remote.model.finance.quotes.Quotes;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface FinancePartnerApiService {

    FinancePartnerApiServiceHolder INSTANCE = FinancePartnerApiServiceHolder.INSTANCE;

    /**
     * The path is absolute from the host and ends in a slash, and that slash is kept in the
     * request URL just before the query string.
     */
    @Headers("Content-Type: application/json")
    @GET("/v6/finance/partner/quote/")
    Single<Quotes> getQuotes(@QueryMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @GET("/v6/finance/quote/marketSummary")
    Single<MarketSummary> getMarketSummary(@QueryMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @GET("/v7/finance/portfolio/all")
    Single<FinancePortfolio> getFinancePortfolio(@QueryMap Map<String, String> params);

    @Headers("Content-Type: application/json")
    @GET("/v7/finance/portfolioNames")
    Single<PortfoliosResponse> getFinancePortfolioNames(@QueryMap Map<String, String> params);

    final class FinancePartnerApiServiceHolder {

        static final FinancePartnerApiServiceHolder INSTANCE = new FinancePartnerApiServiceHolder();

        /**
         * countKey and categoryKey are final but have no getter here, so nothing outside the
         * holder can read them.
         */
        private static final String countKey = "count";
        private static final String categoryKey = "category";
        /**
         * These four keys are not final, so each static getter returns whatever value its field
         * holds at the moment it is called.
         */
        private static String userIdKey = "userId";
        private static String symbolsKey = "symbols";
        private static String regionKey = "region";
        private static String langKey = "lang";

        private FinancePartnerApiServiceHolder() {
        }

        public static String getUserIdKey() {
            return userIdKey;
        }

        public static String getSymbolsKey() {
            return symbolsKey;
        }

        public static String getRegionKey() {
            return regionKey;
        }

        public static String getLangKey() {
            return langKey;
        }
    }
}
