/*
 * Sends JSON POST requests over one shared OkHttp client and turns every failure into a
 * NetworkException whose status code ErrorMapper later interprets. init must run before instance
 * is used. postJson builds the headers and body, and execute checks connectivity, maps I/O errors
 * to codes 1 to 4 and maps HTTP error statuses to their own codes. postJson then rejects any
 * non-JSON reply before reading the body as a string.
 */
package com.quatador.mobile.shadowfax;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import com.yahoo.mobile.client.share.network.HttpClientFactory;
import com.yahoo.mobile.client.share.network.TelemetryInterceptor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Rivendell request client which handle the build up of request and send out http/https request
 */
final class RequestClient {

    private volatile OkHttpClient okHttpClient;

    static RequestClient instance;

    /**
     * The interceptor list is handed to the factory first, then the disk cache is added on a
     * rebuilt client. The cache lives in its own folder of the app cache dir, and its size in
     * bytes comes from a resource integer.
     */
    private RequestClient(Context context) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(TelemetryInterceptor.create(context));
        final long size = (long) context.getResources().getInteger(R.integer.shadowfax_okhttp_cache_size);
        Cache cache = new Cache(new File(context.getCacheDir(), "shadowfax"), size);
        // newBuilder copies the factory client's settings, so the rebuilt client keeps the
        // telemetry interceptor and adds the disk cache.
        okHttpClient = HttpClientFactory.create(interceptors).newBuilder().cache(cache).build();
    }

    /**
     * Initialize request client
     * @param context  Application context
     */
    static synchronized void init(final Context context) {
        // The synchronized null check keeps the first client on repeated init calls, so a context
        // passed later is ignored.
        if (instance == null) {
            instance = new RequestClient(context);
        }
    }

    final String postJson(
            final Context context, final String url, final Map<String, String> headers, final String json
    ) throws NetworkException {
        // Headers
        final Headers.Builder headerBuilder = new Headers.Builder();
        if (!StringUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        final Request request = new Request.Builder().url(url)
                .headers(headerBuilder.build())
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json))
                .build();

        final Response response = execute(context, request);
        // A missing Content-Type header is treated like an empty one
        final String contentTypeHeader = response.header("Content-Type");
        // Lowercasing lets a header like "Application/JSON; charset=UTF-8" pass the startsWith
        // check.
        final String contentType = contentTypeHeader == null ? "" : contentTypeHeader.toLowerCase(Locale.ROOT);
        if ((StringUtils.isEmpty(contentType)) ||
                (!contentType.startsWith("application/json"))) {
            // The body is closed before throwing because execute returns the response open; a
            // text/html reply, for example, ends here as code 1.
            response.body().close();
            throw new NetworkException(1, context.getString(R.string.shadowfax_network_data_transport_error));
        }
        return readBody(response);
    }

    private static String readBody(final Response response) throws NetworkException {
        final ResponseBody responseBody = response.body();
        try {
            // string() reads the whole body into memory; the finally block closes the body whether
            // reading succeeds or fails.
            return responseBody.string();
        } catch (IOException e) {
            throw new NetworkException(1, e.getMessage());
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
        }
    }

    private Response execute(Context context, Request request) throws NetworkException {
        boolean isConnected = false;
        // Connectivity is checked up front so an offline device fails with code 2 without
        // attempting the call.
        final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if ((networkInfo != null) && networkInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }
        if (!isConnected) {
            throw new NetworkException(2, context.getString(R.string.shadowfax_no_internet_connection));
        }

        Response response;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            throw new NetworkException(3, context.getString(R.string.shadowfax_network_check_date_time));
        } catch (SocketTimeoutException | SocketException e) {
            throw new NetworkException(4, context.getString(R.string.shadowfax_network_request_timeout));
        } catch (IOException e) {
            throw new NetworkException(1, e.getMessage());
        }
        // rare cases having server issue with the request
        if (!response.isSuccessful()) {
            int statusCode = response.code();
            // The body is read, and closed, before the switch so it can be carried in the
            // exception.
            final String responseBodyStr = readBody(response);
            switch (statusCode) {
                case HttpURLConnection.HTTP_UNSUPPORTED_TYPE:
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_BAD_METHOD:
                case HttpURLConnection.HTTP_NOT_FOUND:
                     // For these statuses both the message and responseBody hold the server body,
                     // which lets ErrorMapper parse an errorCode out of getMessage().
                     throw new NetworkException(statusCode, responseBodyStr, responseBodyStr);

                case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                    throw new NetworkException(context.getString(R.string.shadowfax_network_request_timeout_client_timeout));

                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                throw new NetworkException(context.getString(R.string.shadowfax_network_request_timeout_gateway_timeout));
            }
            // Any other unsuccessful status
            throw new NetworkException(statusCode, context.getString(R.string.shadowfax_network_data_transport_error), responseBodyStr);
        }
        // A successful response is returned with its body still open, so the caller must read or
        // close it, as postJson does.
        return response;
    }
}
