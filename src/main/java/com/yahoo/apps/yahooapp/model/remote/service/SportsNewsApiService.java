package com.yahoo.apps.yahooapp.model.remote.service;

import retrofit2.http.QueryMap;

import com.yahoo.apps.yahooapp.model.remote.model.sports.SportsNews;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import java.util.Map;

/**
 * This interface defines a set of API calls for sports news.
 *
 */

public interface SportsNewsApiService {
    /**
     * Interface fields are implicitly public static final, so this always refers to the single
     * holder INSTANCE.
     */
    SportsNewsApiServiceHolder holder = SportsNewsApiServiceHolder.INSTANCE;

    /**
     * Fetches the news feed for the users favourite team to be displayed In the sports news stream.
     * @param query contains the information about the items on the query string.
     * @return the SportsNews object containing the response data.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/sports/teamfeed")
    Single<SportsNews> getSportsFavTeamNews(@QueryMap Map<String, String> query);

    /**
     * Fetches the news feed for the user to be displayed In the sports news stream.
     * @param query contains the information about the items on the query string.
     * @return the SportsNews object containing the response data.
     */
    @Headers("Content-Type: application/json")
    @GET("/api/v1/sports/news")
    Single<SportsNews> getSportsNews(@QueryMap Map<String, String> query);

    /**
     * Nested in an interface, this class is implicitly public and static. It is final with a
     * private constructor, so INSTANCE is its only object.
     */
    final class SportsNewsApiServiceHolder {
        static final SportsNewsApiServiceHolder INSTANCE = new SportsNewsApiServiceHolder();

        private SportsNewsApiServiceHolder() {
            // Private constructor to prevent accidental instantiation.
        }
    }
}
