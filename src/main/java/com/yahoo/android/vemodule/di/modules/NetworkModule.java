package com.yahoo.android.vemodule.di.modules;

import android.content.Context;
import android.net.Uri;

import com.datatheorem.android.trustkit.TrustKit;
import com.google.gson.GsonBuilder;
import com.yahoo.android.vemodule.R;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.networking.VELoggerApi;
import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import java.io.File;

import dagger.Module;
import dagger.Provides;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger providers for the OkHttp client and the Retrofit-built schedule, logger and remote config
 * APIs; every method is static.
 */
@Module
public final class NetworkModule {
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes (10 MiB) for the HTTP response cache.
     */
    static final int CACHE_SIZE_BYTES = 1024 * 1024 * 10;

    @Provides
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    @Provides
    public static OkHttpClient createOkHttpClient(Context context, HttpLoggingInterceptor loggingInterceptor) {
        // The cache sits in its own folder of the app cache directory, which the system may clear
        // when storage runs low.
        Cache cache = new Cache(new File(context.getCacheDir(), "vemodule"), CACHE_SIZE_BYTES);

        return HttpClientFactory
            .newBuilder()
            .cache(cache)
            .build();
    }

    @Provides
    public static VEScheduleApi createScheduleApi(Retrofit retrofit) {
        return retrofit.create(VEScheduleApi.class);
    }

    /**
     * {@link Retrofit} used to create api based on VEScheduleApi.
     *
     * @param okHttpClient we use this client as our base and modify it.
     * @return retrofit instance to build our schedule api.
     */
    @Provides
    public static Retrofit createScheduleRetrofit(OkHttpClient okHttpClient, boolean trustKitEnabled) {
        Uri uri = VEModuleHolder
                .getComponent()
                .remoteConfigFetcher()
                .config.scheduleUri;

        String baseUrl = (uri.getScheme() == null ? "" : uri.getScheme()) + "://" + uri.getEncodedAuthority() + "/";

        if (trustKitEnabled) {
            // newBuilder() leaves the injected client untouched and shares its cache and pool;
            // pinning applies to this host only. TrustKit is touched only when the flag is true.
            okHttpClient = okHttpClient.newBuilder().sslSocketFactory(
                    TrustKit.getInstance().getSSLSocketFactory(uri.getHost()),
                    TrustKit.getInstance().getTrustManager(uri.getHost())
            ).build();
        }

        return new Retrofit.Builder()
            .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build();
    }

    @Provides
    public static VELoggerApi createLoggerApi(Retrofit retrofit) {
        return retrofit.create(VELoggerApi.class);
    }

    /**
     * {@link Retrofit} used to create the logger api based on VELoggerApi.
     *
     * @param okHttpClient we use this client as our base and modify it.
     * @return retrofit instance to build our logger api.
     */
    @Provides
    public static Retrofit createLoggerRetrofit(OkHttpClient okHttpClient, boolean trustKitEnabled) {
        Uri uri = VEModuleHolder
                .getComponent()
                .remoteConfigFetcher()
                .config.logUri;

        // Same derivation as the schedule base URL: scheme, host and port, ending in "/".
        String baseUrl = (uri.getScheme() == null ? "" : uri.getScheme()) + "://" + uri.getEncodedAuthority() + "/";

        if (trustKitEnabled) {
            okHttpClient = okHttpClient.newBuilder().sslSocketFactory(
                    TrustKit.getInstance().getSSLSocketFactory(uri.getHost()),
                    TrustKit.getInstance().getTrustManager(uri.getHost())
            ).build();
        }

        return new Retrofit.Builder()
            .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(baseUrl)
            .build();
    }


    /**
     * {@link Retrofit} used to create api based on VERemoteConfigApiService.
     *
     * @param okHttpClient the client used for the requests.
     * @return retrofit instance to build our remote config api.
     */

    @Provides
    public static Retrofit createRemoteConfigRetrofit(OkHttpClient okHttpClient) {

        // The base URL is the module's remote config host; no TrustKit pinning, so the injected client is used
        // exactly as given.
        return new Retrofit.Builder()
            .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(VEModuleHolder.getAppContext().getString(R.string.ve_module_remote_config_base_url))
            .build();
    }

    @Provides
    public static VERemoteConfigApiService createRemoteConfigApi(Retrofit retrofit) {
        return retrofit.create(VERemoteConfigApiService.class);
    }

}
