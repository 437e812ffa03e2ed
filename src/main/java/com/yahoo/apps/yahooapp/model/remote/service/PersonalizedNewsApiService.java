/*
 * Retrofit interface that POSTs a personalization body with query parameters to fetch an entity
 * news stream, parsed into the shared NewsResponse type.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.news.NewsResponse;
import com.yahoo.apps.yahooapp.model.remote.model.news.PersonalizedNewsBody;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface PersonalizedNewsApiService {

    PersonalizedNewsApiServiceHolder INSTANCE = PersonalizedNewsApiServiceHolder.INSTANCE;

    /**
     * The configured Retrofit converter turns the body object into the request payload, and
     * Retrofit throws if the body argument is null.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/streams/entity/wiki")
    Single<NewsResponse> fetchPersonalizedNews(@QueryMap Map<String, String> queryParams,
                                               @Body PersonalizedNewsBody body);

    final class PersonalizedNewsApiServiceHolder {

        static final PersonalizedNewsApiServiceHolder INSTANCE = new PersonalizedNewsApiServiceHolder();

        private PersonalizedNewsApiServiceHolder() {
        }
    }
}
