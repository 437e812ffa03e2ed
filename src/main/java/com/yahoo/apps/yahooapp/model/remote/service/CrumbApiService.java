/*
 * Retrofit interface that GETs an auth crumb for the app id passed as a query parameter and
 * returns it as a single value.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.common.Crumb;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CrumbApiService {

    CrumbApiServiceHolder INSTANCE = CrumbApiServiceHolder.INSTANCE;

    /**
     * Retrofit leaves a null appId out of the query entirely rather than sending it empty.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/auth/crumb")
    Single<Crumb> getCrumb(@Query("appId") String appId);

    final class CrumbApiServiceHolder {

        static final CrumbApiServiceHolder INSTANCE = new CrumbApiServiceHolder();

        private CrumbApiServiceHolder() {
        }
    }
}
