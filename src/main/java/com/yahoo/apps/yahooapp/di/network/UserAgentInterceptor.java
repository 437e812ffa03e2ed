/*
 * Rebuilds each outgoing request with the app's User-Agent header, read from AppUtils on every
 * request, and passes it on down the chain.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;
import com.yahoo.apps.yahooapp.util.AppUtils;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the User-Agent header to each request.
 */
final class UserAgentInterceptor implements Interceptor {
    private final Context context;

    UserAgentInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder credentials = request.newBuilder();

        String userAgent = AppUtils.Companion.getUserAgent(this.context);
        // header replaces any User-Agent already present, and OkHttp throws if the value is null.
        credentials.header("User-Agent", userAgent);

        credentials.method(request.method(), request.body());
        return chain.proceed(credentials.build());
    }
}
