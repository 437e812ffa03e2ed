package com.yahoo.canvass.stream.data.service;

import android.content.Context;
import android.os.Build;

import com.garvevia.session.store.CookieStore;
import com.yahoo.canvass.network.header.ClientInfo;
import com.yahoo.canvass.network.header.UserAgent;
import com.yahoo.canvass.stream.launcher.CanvassConfig;

import e.a.x;

import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the settings taken from the config (context, interceptors, connection specs and base URL)
 * that the factories read.
 */
public final class ServiceModule {

    List<? extends Interceptor> interceptors;

    final Context context;

    final List<ConnectionSpec> connectionSpecs;

    HttpUrl baseUrl;

    final CanvassConfig config;

    public ServiceModule(CanvassConfig config) {
        this.config = config;
        // Keeps the application context rather than the one given. It is null when the config has
        // no context.
        this.context = config.context != null ? config.context.getApplicationContext() : null;
        // interceptors starts as x.a and is replaced only by a non-null, non-empty list from the
        // config.
        this.interceptors = (List) x.a;


        ConnectionSpec.Builder firstSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.b);
        ConnectionSpec.Builder secondSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.c);
        // Two connection specs are built from ConnectionSpec.b and ConnectionSpec.c, kept in that
        // order.
        this.connectionSpecs = e.a.l.b(new ConnectionSpec[]{firstSpecBuilder.build(), secondSpecBuilder.build()});
        if (config.interceptors != null && !config.interceptors.isEmpty()) {
            this.interceptors = config.interceptors;
        }
        // A local mock server for the "Mock" API flavor, otherwise staging or production of API v2 or v1
        this.baseUrl = e.m.h_2.a("api", "Mock", true) ? HttpUrl.e("http://127.0.0.1:1337/") : (config.loggingEnabled ? (config.debugEnabled ? HttpUrl.e("https://staging.comments.example/api/v2/") : HttpUrl.e("https://comments.example/api/v2/")) : (config.debugEnabled ? HttpUrl.e("https://staging.comments.example/api/v1/") : HttpUrl.e("https://comments.example/api/v1/")));
    }

    /**
     * Returns the store from CookieStore.Companion.getInstance for the given context.
     */
    public static CookieStore provideCookieStore(Context context) {
        CookieStore.Companion companion = CookieStore.Companion;
        return CookieStore.Companion.getInstance(context);
    }

    public static k.a.a.a.c_2 provideOAuthSigner(k.a.a.a.a_2 okHttpOAuthConsumer) {
        return new k.a.a.a.c_2(okHttpOAuthConsumer);
    }

    public static i.s buildRetrofit(HttpUrl baseUrl, OkHttpClient client) {
        i.s retrofit = (new i.s.a_2()).a(client).a(baseUrl).a((i.f_2.a_2) i.b.a.a_2.a()).a((i.c_2.a_2) i.a.a.h_2.a()).a();
        return retrofit;
    }

    public static CanvassApi createApi(i.s retrofit) {
        Object service = retrofit.a(CanvassApi.class);
        return (CanvassApi) service;
    }

    /**
     * Yields "Android " followed by the SDK level, for example "Android 30".
     */
    public static UserAgent provideUserAgent() {
        StringBuilder stringBuilder = new StringBuilder("Android ");
        stringBuilder.append(Build.VERSION.SDK_INT);
        return new UserAgent(stringBuilder.toString());
    }

    public static ClientInfo provideClientInfo() {
        return new ClientInfo();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
