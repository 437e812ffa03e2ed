/*
 * Holds the network settings that the Dagger factories read. At construction it takes the
 * application context, any extra interceptors, two TLS connection specs and the base URL from the
 * CanvassConfig. Its static methods build the cookie store, OAuth signer, Retrofit instance, API
 * interface, user agent interceptor and ClientInfo, each from the arguments given. baseUrl is an
 * instance field that is not final, and the interceptor factories read it each time they build.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;
import android.os.Build;

import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.R;
import com.yahoo.canvass.network.header.ClientInfo;
import com.yahoo.canvass.network.interceptor.UserAgentInterceptor;
import com.yahoo.canvass.stream.launcher.CanvassConfig;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class ServiceModule {

    /**
     * Never null after construction: the config's list is used only when it has at least one
     * element.
     */
    List<? extends Interceptor> interceptors;

    final Context context;

    final List<ConnectionSpec> connectionSpecs;

    /**
     * Not final. The factories read it when they run, so it must be set before they do.
     */
    HttpUrl baseUrl;

    final CanvassConfig config;

    public ServiceModule(CanvassConfig config) {
        this.config = config;
        // The application context is kept rather than the one passed in. It is null when the
        // config has none, and the resource lookup below is then skipped.
        this.context = config.context != null ? config.context.getApplicationContext() : null;
        // interceptors starts as EmptyList.INSTANCE and is replaced only by a non-null, non-empty list from the
        // config.
        this.interceptors = (List) EmptyList.INSTANCE;


        ConnectionSpec.Builder firstSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        ConnectionSpec.Builder secondSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS);
        // Two connection specs are built from ConnectionSpec.MODERN_TLS and ConnectionSpec.COMPATIBLE_TLS, kept in that
        // order.
        this.connectionSpecs = CollectionsKt.mutableListOf(new ConnectionSpec[]{firstSpecBuilder.build(), secondSpecBuilder.build()});
        // An empty or null config list keeps the empty list.
        if (config.interceptors != null && !config.interceptors.isEmpty()) {
            this.interceptors = config.interceptors;
        }
        // The comments server named by the canvass_base_url setting (a local server on 127.0.0.1),
        // otherwise staging or production of API v2 or v1
        String configuredUrl = this.context != null ? this.context.getString(R.string.canvass_base_url) : null;
        // A non-empty canvass_base_url resource wins. Otherwise loggingEnabled chooses v2 over v1
        // and debugEnabled chooses staging over production. For example, with no resource, logging
        // on and debug off, the production v2 URL is used.
        this.baseUrl = configuredUrl != null && !configuredUrl.isEmpty() ? HttpUrl.get(configuredUrl) : (config.loggingEnabled ? (config.debugEnabled ? HttpUrl.get("https://staging.comments.example/api/v2/") : HttpUrl.get("https://comments.example/api/v2/")) : (config.debugEnabled ? HttpUrl.get("https://staging.comments.example/api/v1/") : HttpUrl.get("https://comments.example/api/v1/")));
    }

    public static CookieStore provideCookieStore(Context context) {
        CookieStore.Companion companion = CookieStore.Companion;
        // Returns whatever CookieStore.Companion.getInstance gives for this context.
        return CookieStore.Companion.getInstance(context);
    }

    public static se.akerfeldt.okhttp.signpost.SigningInterceptor provideOAuthSigner(se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer okHttpOAuthConsumer) {
        return new se.akerfeldt.okhttp.signpost.SigningInterceptor(okHttpOAuthConsumer);
    }

    public static retrofit2.Retrofit buildRetrofit(HttpUrl baseUrl, OkHttpClient client) {
        // Responses are parsed with a Gson converter, and calls can return RxJava2 types through
        // the call adapter.
        retrofit2.Retrofit retrofit = (new retrofit2.Retrofit.Builder()).client(client).baseUrl(baseUrl).addConverterFactory((retrofit2.Converter.Factory) retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory((retrofit2.CallAdapter.Factory) retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).build();
        return retrofit;
    }

    public static CanvassApi createApi(retrofit2.Retrofit retrofit) {
        // Retrofit builds the CanvassApi implementation from the interface, and the result is cast
        // back to it.
        Object service = retrofit.create(CanvassApi.class);
        return (CanvassApi) service;
    }

    public static UserAgentInterceptor provideUserAgent() {
        StringBuilder stringBuilder = new StringBuilder("Android ");
        // The user agent is "Android " plus the SDK level, for example "Android 30" on API 30.
        stringBuilder.append(Build.VERSION.SDK_INT);
        return new UserAgentInterceptor(stringBuilder.toString());
    }

    public static ClientInfo provideClientInfo() {
        return new ClientInfo();
    }

    /**
     * Holds no state. The byte taken by the public constructor is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
