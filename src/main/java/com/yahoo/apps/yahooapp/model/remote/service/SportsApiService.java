package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.sports.scores.ScoresResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.Map;

/**
 * This interface defines a set of API calls for the Sports API.
 *
 */

public interface SportsApiService {
    /**
     * Interface fields are implicitly public static final, so this always refers to the one holder
     * INSTANCE.
     */
    SportsApiServiceHolder holder = SportsApiServiceHolder.INSTANCE;

    /**
     * Unlike the other query maps in these services, this one sets a = true on its annotation.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/gql/sports/scoreboard")
    Single<ScoresResponse> getScoreboard(@QueryMap(encoded = true) Map<String, String> query);

    final class SportsApiServiceHolder {
        static final SportsApiServiceHolder INSTANCE = new SportsApiServiceHolder();

        private SportsApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
