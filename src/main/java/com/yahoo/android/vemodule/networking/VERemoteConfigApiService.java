/*
 * Retrofit call that fetches the client config JSON for a site and OS, both placed into the path,
 * and delivers the full Response once as a Single.
 */
package com.yahoo.android.vemodule.networking;

import com.yahoo.android.vemodule.models.remoteconfig.data.VERemoteConfigData;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface VERemoteConfigApiService {
    @GET("/rb/videoexp/v1/config/prod/{site}/{os}/client_config.json")
    @Headers({"Content-Type: application/json"})
    Single<Response<VERemoteConfigData>> getVEModuleConfig(@Path("site") String site, @Path("os") String os);
}
