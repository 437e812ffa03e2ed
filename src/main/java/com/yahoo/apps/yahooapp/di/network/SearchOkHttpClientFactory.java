/*
 * Builds the OkHttpClient for search from the holder's builder, an interceptor that sets the
 * User-Agent header, and the response cache obtained from ProvideDefaultOkHttpClientFactory.
 * Unlike the news client, it adds no OAuth signing interceptor, so search requests go out
 * unsigned. Each get call builds a new client.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;
import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;
import com.yahoo.apps.yahooapp.util.PendingRequests;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class SearchOkHttpClientFactory implements Factory<OkHttpClient> {
    private final SearchModule module;

    private final Provider<Context> context;

    private final Provider<HttpLoggingInterceptor> loggingInterceptor;

    private final Provider<OkHttpClientHolder> httpClientBuilderFactory;

    private final Provider<PendingRequests> interceptors;

    public SearchOkHttpClientFactory(SearchModule module,
                                     Provider<Context> context,
                                     Provider<HttpLoggingInterceptor> loggingInterceptor,
                                     Provider<OkHttpClientHolder> httpClientBuilderFactory,
                                     Provider<PendingRequests> interceptors) {
        this.module = module;
        this.context = context;
        this.loggingInterceptor = loggingInterceptor;
        this.httpClientBuilderFactory = httpClientBuilderFactory;
        this.interceptors = interceptors;
    }

    @Override
    public OkHttpClient get() {
        Context context = this.context.get();
        HttpLoggingInterceptor loggingInterceptor = this.loggingInterceptor.get();
        OkHttpClientHolder httpClientBuilderFactory = this.httpClientBuilderFactory.get();
        PendingRequests interceptors = this.interceptors.get();
        // 10 MiB response cache
        Cache cache = ProvideDefaultOkHttpClientFactory.getSharedCache(context.getCacheDir(), 10485760L);
        // The cache uses the app cache directory and 10 * 1024 * 1024 = 10485760 bytes, the same
        // arguments NewsOkHttpClientFactory passes to getSharedCache. UserAgentInterceptor
        // replaces any User-Agent already present on a request.
        OkHttpClient.Builder builder = httpClientBuilderFactory.newBuilder()
                .addInterceptor(new UserAgentInterceptor(context))
                .cache(cache);
        OkHttpClient client = builder.build();
        // checkNotNull throws a NullPointerException with this message if the built client is
        // null.
        return Preconditions.checkNotNull(client,
                "Cannot return null " + "from a non-@Nullable @Provides method");
    }
}
