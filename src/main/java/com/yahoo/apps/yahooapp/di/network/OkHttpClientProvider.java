/*
 * Builds an OkHttpClient on each get call: a builder from OkHttpClientHolder gets the cookie and
 * user-agent interceptor, an OAuth signing interceptor keyed by the news API credentials, and a
 * disk response cache. The Context feeds the cache directory, the credential lookups and the
 * cookie interceptor, and the finished client passes through checkNotNull.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientProvider implements Factory {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

    private final Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider;

    private final Provider<PendingRequests> interceptorsProvider;

    public OkHttpClientProvider(NetworkModule module, Provider<Context> contextProvider, Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<OkHttpClientHolder> httpClientBuilderFactoryProvider, Provider<PendingRequests> interceptorsProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
        this.httpClientBuilderFactoryProvider = httpClientBuilderFactoryProvider;
        this.interceptorsProvider = interceptorsProvider;
    }

    @Override
    public final Object get() {
        Context context = contextProvider.get();
        HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
        OkHttpClientHolder httpClientBuilderFactory = httpClientBuilderFactoryProvider.get();
        PendingRequests interceptors = interceptorsProvider.get();

        // 10 MiB response cache in the app's cache directory
        File cacheDir = context.getCacheDir();
        // OkHttp supports only one Cache instance per directory at a time, so the Cache is taken
        // from getSharedCache rather than constructed anew on each get.
        Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10485760L);

        // Request signer built from the news API key and secret
        String apiKey = ApiKeyProvider.getNewsApiKey(context);
        String apiSecret = ApiKeyProvider.getNewsApiSecret(context);
        // The signpost OkHttpOAuthConsumer holds the consumer key and secret that
        // SigningInterceptor uses to add an OAuth signature to each request.
        se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer signer = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(apiKey, apiSecret);
        signer.setTokenWithSecret(signer.getToken(), signer.getTokenSecret());

        // Application interceptors run in the order added, so SigningInterceptor receives the
        // request after the Cookie and User-Agent headers are set; swapping these two lines
        // changes which request reaches the signer.
        OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder()
                .addInterceptor((Interceptor) (new NetworkModule.CookieUserAgentInterceptor(context)))
                .addInterceptor((Interceptor) (new se.akerfeldt.okhttp.signpost.SigningInterceptor(signer)))
                .cache(cache);

        // Each get call builds a new client over the shared Cache.
        OkHttpClient client = builder.build();
        return Preconditions.checkNotNull(
                client,
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }
}
