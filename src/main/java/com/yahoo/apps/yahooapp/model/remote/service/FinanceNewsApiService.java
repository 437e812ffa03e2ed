/*
 * Retrofit interface for two finance news feeds: one GET of quote feeds parsed as portfolio news
 * and one GET of trending finance news, each taking query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.finance.portfolionews.FinancePortfolioNews;
import com.yahoo.apps.yahooapp.model.remote.model.finance.trendingnews.FinanceTrendingNews;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface FinanceNewsApiService {

    FinanceNewsApiServiceHolder INSTANCE = FinanceNewsApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/api/v1/finance/quotefeeds")
    Single<FinancePortfolioNews> getPortfolioNews(@QueryMap Map<String, String> params);

    /**
     * It uses the same header and map-based query style as getPortfolioNews and differs only in
     * path and response type.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/finance/news")
    Single<FinanceTrendingNews> getTrendingNews(@QueryMap Map<String, String> params);

    final class FinanceNewsApiServiceHolder {

        static final FinanceNewsApiServiceHolder INSTANCE = new FinanceNewsApiServiceHolder();

        private FinanceNewsApiServiceHolder() {
        }
    }
}
