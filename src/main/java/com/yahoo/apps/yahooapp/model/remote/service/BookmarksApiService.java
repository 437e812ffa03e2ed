/*
 * Retrofit interface that lists bookmarks with a GET and adds one with a POST; both send a JSON
 * content type header and take their query parameters from a map.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.bookmarks.BookmarksPostBody;
import com.yahoo.apps.yahooapp.model.remote.model.bookmarks.BookmarksResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface BookmarksApiService {

    BookmarksApiServiceHolder INSTANCE = BookmarksApiServiceHolder.INSTANCE;

    @Headers("Content-Type: application/json")
    @GET("/api/v1/bookmarks-list")
    Single<BookmarksResponse> getBookmarks(@QueryMap Map<String, String> queryParams);

    /**
     * The configured Retrofit converter turns the body into the payload, and the reply is typed as
     * Object, so its content is not mapped to a model.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v1/bookmarks")
    Single<Object> addBookmark(@QueryMap Map<String, String> queryParams, @Body BookmarksPostBody body);

    final class BookmarksApiServiceHolder {

        static final BookmarksApiServiceHolder INSTANCE = new BookmarksApiServiceHolder();

        private BookmarksApiServiceHolder() {
        }
    }
}
