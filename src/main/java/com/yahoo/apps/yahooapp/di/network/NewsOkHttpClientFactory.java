/*
 * Assembles the OkHttpClient for the news services. It starts from the builder that
 * OkHttpClientHolder hands out, then adds a user-agent interceptor and an OAuth signing
 * interceptor keyed by the app's API key and secret. Last, it attaches the response cache obtained
 * through ProvideDefaultOkHttpClientFactory. Context is used twice: for the cache directory and
 * for reading the key and secret.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import com.yahoo.apps.yahooapp.util.ApiKeyProvider;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import java.io.File;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the OkHttpClient for the news network.
 */
public final class NewsOkHttpClientFactory implements Factory<OkHttpClient> {
    private final NewsModule module;

    private final Provider<Context> context;

    private final Provider<HttpLoggingInterceptor> loggingInterceptor;

    private final Provider<OkHttpClientHolder> httpClientBuilderFactory;

    private final Provider<PendingRequests> interceptors;

    public NewsOkHttpClientFactory(NewsModule module, Provider<Context> context,
                                Provider<HttpLoggingInterceptor> loggingInterceptor,
                                Provider<OkHttpClientHolder> httpClientBuilderFactory,
                                Provider<PendingRequests> interceptors) {
        this.module = module;
        this.context = context;
        this.loggingInterceptor = loggingInterceptor;
        this.httpClientBuilderFactory = httpClientBuilderFactory;
        this.interceptors = interceptors;
    }

    /**
     * Each call builds a new client over the shared Cache, so how many clients exist depends on how
     * this factory is scoped.
     */
    @Override
    public OkHttpClient get() {
        Context context = this.context.get();
        HttpLoggingInterceptor loggingInterceptor = this.loggingInterceptor.get();
        OkHttpClientHolder httpClientBuilderFactory = this.httpClientBuilderFactory.get();
        PendingRequests interceptors = this.interceptors.get();
        // The cache lives under the app's cache directory. 10485760 is 10 * 1024 * 1024 bytes, and
        // SearchOkHttpClientFactory passes the same directory and size to getSharedCache.
        File cacheDir = context.getCacheDir();
        // 10 MiB response cache
        Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(cacheDir, 10485760L);
        String key = ApiKeyProvider.getKey(context);
        String secret = ApiKeyProvider.getSecret(context);
        // The consumer holds the API key and secret that SigningInterceptor uses to add an OAuth
        // signature to each request.
        se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer consumer = new se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer(key, secret);
        consumer.setTokenWithSecret(consumer.getToken(), consumer.getTokenSecret());
        // Application interceptors run in the order they are added, so the user-agent interceptor
        // sees each request before it is signed.
        OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder()
                .addInterceptor(new NewsUserAgentInterceptor(context))
                .addInterceptor(new se.akerfeldt.okhttp.signpost.SigningInterceptor(consumer))
                .cache(cache);
        OkHttpClient client = builder.build();
        return Preconditions.checkNotNull(client,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
