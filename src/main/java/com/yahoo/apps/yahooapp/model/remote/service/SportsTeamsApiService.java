/*
 * Declares a Retrofit call to the favorite_teams_stream endpoint that returns a SportsTeams
 * object; each map entry becomes a query parameter, and the request runs when the returned Single
 * is subscribed.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsTeams;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.Map;

/**
 * This interface gives access to sports teams favoriting api.
 *
 */

public interface SportsTeamsApiService {
    /**
     * Interface fields are implicitly public static final, so this is one shared constant.
     */
    SportsTeamsApiServiceHolder holder = SportsTeamsApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/v1/editorial/s/favorite_teams_stream")
    Single<SportsTeams> getSportsTeams(@QueryMap Map<String, String> query);

    final class SportsTeamsApiServiceHolder {
        static final SportsTeamsApiServiceHolder INSTANCE = new SportsTeamsApiServiceHolder();

        private SportsTeamsApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
