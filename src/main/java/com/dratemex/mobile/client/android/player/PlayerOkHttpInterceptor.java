/*
 * A lazily unused singleton that holds one OkHttp Interceptor rather than implementing it. Callers
 * get the interceptor through getInstance().getInterceptor(), so every client shares the same
 * instance.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PlayerOkHttpInterceptor retries unsuccessful requests up to five times and follows
 * 307/308 DRM redirects one at a time. Client errors (4xx) are returned immediately.
 */
public class PlayerOkHttpInterceptor {

    private static final int HTTP_CODE_400 = 400;
    private static final int HTTP_CODE_500 = 500;
    private static final int HTTP_CODE_307 = 307;
    private static final int HTTP_CODE_308 = 308;

    private static PlayerOkHttpInterceptor INSTANCE = new PlayerOkHttpInterceptor();

    private Interceptor interceptor;

    private PlayerOkHttpInterceptor() {
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);

                // Counts retries, so at most six requests are made: one initial request plus five
                // retries.
                int tryCount = 0;
                while (response.isSuccessful() == false && tryCount < 5) {

                    // Checked on every pass, so a 4xx returned by a retried or redirected request
                    // also ends the loop at once.
                    if (isClientError(response.code())) {
                        // client error 4xx
                        return response;
                    }

                    tryCount++;

                    // A relative Location is resolved against the current URL, and the rebuilt
                    // request is used for all later retries. If the header is absent or does not
                    // resolve, the same request is sent again.
                    if(isDRMRedirect(response.code())) {
                        String redirect = response.header("Location");
                        if (!TextUtils.isEmpty(redirect)) {
                            // re-build a new request
                            HttpUrl redirectUrl = request.url().resolve(redirect);
                            if (redirectUrl != null) {
                                request = request.newBuilder().url(redirectUrl).build();
                            }
                        }
                    }
                    // The previous body is closed before the next proceed. After the last retry,
                    // the final response is returned even if unsuccessful.
                    response.close();
                    response = chain.proceed(request);
                }

                return response;
            }

            private boolean isClientError(int responseCode) {
                return (HTTP_CODE_400 <= responseCode && responseCode < HTTP_CODE_500);
            }

            private boolean isDRMRedirect(int responseCode) {
                return (responseCode == HTTP_CODE_307 || responseCode == HTTP_CODE_308);
            }
        };
    }

    public static  PlayerOkHttpInterceptor getInstance() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
