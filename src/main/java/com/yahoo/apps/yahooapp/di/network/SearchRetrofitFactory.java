/*
 * Builds the Retrofit for search over the injected OkHttpClient, with Moshi for JSON and the
 * RxJava2 call adapter. Unlike the AppConfig-based Retrofit factories, it needs a Context, because
 * its base URL is the fixed SEARCH_BASE_URL string resource with no preference override.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;
import com.yahoo.apps.yahooapp.R;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class SearchRetrofitFactory implements Factory<Retrofit> {
    private final SearchModule module;

    private final Provider<Context> context;

    private final Provider<OkHttpClient> okHttpClient;

    public SearchRetrofitFactory(SearchModule module, Provider<Context> context,
                                 Provider<OkHttpClient> okHttpClient) {
        this.module = module;
        this.context = context;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Retrofit get() {
        Context context = this.context.get();
        OkHttpClient okHttpClient = this.okHttpClient.get();
        // Changing the search host therefore needs a resource change. The resource must hold an
        // absolute http or https URL, or baseUrl throws.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(retrofit2.converter.moshi.MoshiConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(context.getString(R.string.SEARCH_BASE_URL))
                .build();
        return Preconditions.checkNotNull(retrofit,
                "Cannot return null " + "from a non-@Nullable @Provides method");
    }
}
