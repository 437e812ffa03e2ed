/*
 * Retrofit interface that GETs editorial game team info for one game id.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface NflApiService {

    NflApiServiceHolder INSTANCE = NflApiServiceHolder.INSTANCE;

    /**
     * The path carries fixed matrix and query parts; Retrofit puts the id into its segment,
     * percent-encoded because it is not marked encoded, and keeps the rest of the path as written.
     */
    @Headers("Content-Type: application/json")
    @GET("/v1/editorial/game/{id}/teams;out=main,images?ysp_nodes_to_ignore=structure_keys&format=json")
    Flowable<GameModel> getGameInfo(@Path("id") String gameId);

    final class NflApiServiceHolder {

        static final NflApiServiceHolder INSTANCE = new NflApiServiceHolder();

        private NflApiServiceHolder() {
        }
    }

}
