package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.service.LocationApiService;
import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import java.io.File;

/**
 * Module providing the following network level components:
 * 1. OkHttpClient: OkHttpClient instance.
 * 2. Retrofit: Retrofit instance.
 * 3. LocationApiService: LocationApiService instance.
 */
public final class LocationNetworkModule {

    /**
     * Function to provide an OkHttpClient object to be used by clients of this module.
     */
    public static OkHttpClient provideOkHttpClient(
            Context context,
            HttpLoggingInterceptor loggingInterceptor,
            OkHttpClientHolder httpClientBuilderFactory,
            PendingRequests interceptors) {
        File cacheDir = context.getCacheDir();
        // The response cache holds up to 10 MiB (10 * 1024 * 1024 = 10,485,760 bytes) under the
        // app's cache directory.
        Cache myCache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10L * 1024 * 1024);
        OkHttpClient.Builder builder = httpClientBuilderFactory
                .newBuilder();

        // Adds the account cookie and the app's user agent to every request.
        Interceptor interceptor = chain -> {
            // The cookie is read on every request, so each call carries whatever account cookie is
            // current when it is sent.
            Request request = chain.request();
            // Only headers change; the method and body are copied from the original request, so
            // POST and other bodied requests go through unchanged.
            return chain.proceed(
                    request.newBuilder()
                            .header("Cookie", AccountCookies.getCookieString())
                            .header("User-Agent", AppUtils.Companion.getUserAgent(context))
                            .method(request.method(), request.body())
                            .build());
        };

        // The key and secret are read again each time a client is built, and both go into the
        // credentials object below.
        String newsApiKey = ApiKeyProvider.getNewsApiKey(context);
        String newsApiSecret = ApiKeyProvider.getNewsApiSecret(context);
        se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer apiCredentials = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(newsApiKey, newsApiSecret);
        apiCredentials.setTokenWithSecret(apiCredentials.getToken(), apiCredentials.getTokenSecret());

        // The header interceptor is registered before the one built from apiCredentials. The cache
        // is attached so this client stores responses in the 10 MiB cache above.
        builder
                .addInterceptor(interceptor)
                .addInterceptor(new se.akerfeldt.okhttp.signpost.SigningInterceptor(apiCredentials))
                .cache(myCache);
        return builder.build();
    }

    /**
     * Function to provide an instance of Retrofit for use by clients of this module.
     *
     * @param context The application context to get relevant configs from.
     */
    public static Retrofit provideRetrofit(Context context, OkHttpClient okHttpClient) {
        // The base URL comes from a string resource. Retrofit throws if that string is not a valid
        // HTTP URL.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.NEWS_BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Function to provide an instance of LocationApiService for use by clients of this module.
     *
     * @param retrofit An instance of Retrofit to be used by the service.
     */
    public static LocationApiService provideLocationApiService(Retrofit retrofit) {
        // Retrofit generates an implementation of the interface; every call makes a new instance
        // backed by the same Retrofit.
        return retrofit.create(LocationApiService.class);
    }
}
