/*
 * An OkHttp interceptor that times each call and reports it through OathAnalytics.logTelemetry.
 * The report carries the URL, elapsed milliseconds, status code, body length, attempt count, an
 * app identifier and foreground state. The do-while loop retries unsuccessful responses while
 * attempt stays below maxRetries, closing the previous body before the request is sent again.
 */
package com.yahoo.mobile.client.share.network;

import android.content.Context;
import android.os.SystemClock;

import com.quatador.mobile.analytics.AppIdentifiers;
import com.quatador.mobile.analytics.EventBuilder;
import com.quatador.mobile.analytics.OathAnalytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class TelemetryInterceptor implements Interceptor {
    private final Context appContext;
    private final int maxRetries;

    private TelemetryInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
        // With zero, the first failure makes attempt 1, and 1 < 0 is false, so each response is
        // returned after a single attempt.
        this.maxRetries = 0;
    }

    public static TelemetryInterceptor create(Context context) {
        return new TelemetryInterceptor(context);
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        int attempt = 0;
        do {
            if(response != null) {
                // Closing the discarded body releases its connection before proceed is called
                // again.
                response.body().close();
                request = request.newBuilder().build();
            }

            long startTimeInMillis = SystemClock.elapsedRealtime();

            boolean isForeground =
                  OathAnalytics.isAppForeground();
            // Uses "unknown" when getApplicationContext returned null.
            String appIdentifier = appContext != null
                  ? AppIdentifiers.getAppIdentifier(appContext)
                  : "unknown";

            response = chain.proceed(request);

            // elapsedRealtime is monotonic, so wall-clock changes cannot skew the duration.
            long elapsedTimeInMillis = SystemClock.elapsedRealtime() - startTimeInMillis;
            int statusCode = response.code();
            String url = request.url().toString();

            // contentLength is -1 when the body length is unknown, and 0 is used when there is no
            // body.
            OathAnalytics.logTelemetry("okhttp", url, elapsedTimeInMillis, statusCode, EventBuilder
                  .createDefault().withStartInMillis(System.currentTimeMillis())
                  .withBytesReceived(response.body() != null ? response.body().contentLength() : 0L)
                  .withNumberOfRetries(attempt).withNetworkType(appIdentifier).withAppState(isForeground));
            // isSuccessful covers codes 200 to 299, so any other code counts as a failed attempt.
            if(!response.isSuccessful()) {
                ++attempt;
                if(attempt < maxRetries) {
                    continue;
                }
            }

            return response;
        } while(true);
    }
}
