/*
 * Holds the process-wide OkHttp client and Retrofit service for media item requests in static
 * fields. Until init runs, getClient and getSapiService return null. init builds the client once
 * around a SapiHttpInterceptor, and setLocation later passes the device location to that
 * interceptor for signed stream requests.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class SapiOkHttp extends HttpClientFactory {
    private static SapiOkHttp INSTANCE = new SapiOkHttp();
    private static OkHttpClient client;
    private static SapiMediaItemService sapiService = null;
    private static SapiHttpInterceptor sapiHttpInterceptor = null;

    public static SapiOkHttp getInstance() {
        return INSTANCE;
    }

    synchronized public static void init(SapiMediaItemProviderConfig config) {
        // Only the first call builds anything; later calls, even with a different config, leave
        // the existing client, interceptor and service in place.
        if (client == null) {
            List<Interceptor> okhttpInterceptors = new ArrayList<>();
            sapiHttpInterceptor = new SapiHttpInterceptor(config);
            okhttpInterceptors.add(sapiHttpInterceptor);

            OkHttpClient okHttpClientFactory = HttpClientFactory.create(okhttpInterceptors);
            OkHttpClient.Builder builder = okHttpClientFactory.newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
            client = builder.build();

            // Retrofit requires a base URL, but each service method passes its own URL per call
            // through @Url.
            Retrofit.Builder sapiAdapter = new Retrofit.Builder().baseUrl("https://placeholder.com/");
            // Callbacks run on a cached thread pool instead of Retrofit's Android main-thread
            // default, so listeners must not touch views directly.
            sapiAdapter.callbackExecutor(Executors.newCachedThreadPool());
            sapiService = sapiAdapter.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .client(client).build().create(SapiMediaItemService.class);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }

    public static SapiMediaItemService getSapiService() {
        return sapiService;
    }

    //Setting location for SapiHttpInterceptor to set X-Auth header
    public void setLocation(Location location) {
        if(sapiHttpInterceptor!=null)
            sapiHttpInterceptor.setLocation(location);
    }
}
