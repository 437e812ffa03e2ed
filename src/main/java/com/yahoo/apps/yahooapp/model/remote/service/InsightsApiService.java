/*
 * Retrofit interface for insights: the general and per-module fetches take query maps and return a
 * Single, while the topics profile fetch takes no parameters and returns a Flowable.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.insights.InsightsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.insights.InsightsTopicsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.insights.module.ModuleInsightsResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface InsightsApiService {

    InsightsApiServiceHolder INSTANCE = InsightsApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/api/v1/insights")
    Single<InsightsResponse> fetchInsights(@QueryMap Map<String, String> queryParams);

    /**
     * With no parameters, each call sends an identical request, and the one reply arrives as a
     * one-item stream.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/insights/profile")
    Flowable<InsightsTopicsResponse> fetchTopics();

    /**
     * It uses the same query map style as fetchInsights but calls the module path and returns its
     * own response type.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/insights/module")
    Single<ModuleInsightsResponse> fetchModuleInsights(@QueryMap Map<String, String> queryParams);

    final class InsightsApiServiceHolder {

        static final InsightsApiServiceHolder INSTANCE = new InsightsApiServiceHolder();

        private InsightsApiServiceHolder() {
        }
    }
}
