/*
 * Builds one shared OkHttp client per process and uses it to run blocking GET and JSON POST calls,
 * each returning the response body as a string. getInstance creates the instance under
 * double-checked locking, and the constructor runs setupClient once. setupClient adds a telemetry
 * interceptor and a disk cache under the app cache directory, and pins certificates when a boolean
 * resource enables it. Both get and post pass through execute, which checks connectivity and turns
 * transport exceptions and non-2xx statuses into NetworkException with localized messages, then
 * through readBody, which reads the body and closes it.
 */
package com.quatador.mobile.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.yahoo.mobile.client.share.network.HttpClientFactory;
import com.yahoo.mobile.client.share.network.TelemetryInterceptor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public class NetworkClient {

    /**
     * Volatile so that a thread passing the unsynchronized check in getInstance sees a fully
     * constructed client, not a partly initialized one.
     */
    private static volatile NetworkClient instance;

    /**
     * Filled from the hostnames resource only when pinning is enabled; otherwise it stays null.
     */
    private static String[] pinnedHostnames;

    private volatile OkHttpClient httpClient;

    /**
     * Only the context from the first successful call is used to build the client; later contexts
     * are ignored here but still used per request.
     */
    public static NetworkClient getInstance(Context context) {
        if (instance == null) {  // avoid synchronized overhead in most cases
            synchronized (NetworkClient.class) {
                // Second check inside the lock, so two threads that both saw null before locking
                // still create only one instance.
                if (instance == null)
                    instance = new NetworkClient(context);
            }
        }
        return instance;
    }

    private NetworkClient(Context context) {
        setupClient(context);
    }

    private static Headers toHeaders(Map<String, String> headers) {
        // A null map becomes an empty header set, so callers such as get may pass null.
        return Headers.of(headers !=null ? headers : new HashMap<String, String>());
    }

    /**
     * Returns false when the system gives no ConnectivityManager or there is no active network; a
     * network that is still connecting counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnectedOrConnecting();
            }
        }
        return false;
    }

    private void setupClient(Context context) {
        final List<Interceptor> listInterceptor = new ArrayList<>();
        listInterceptor.add(TelemetryInterceptor.create(context));
        // Cache size comes from an integer resource and is widened to long for the Cache
        // constructor.
        final long cacheSize = context.getResources().getInteger(AppResourceIds.IntegerResources.okhttp_cache_size);
        final Cache httpCache = new Cache(new File(context.getCacheDir(), "network"), cacheSize);

        final OkHttpClient baseClient = HttpClientFactory.create(listInterceptor);
        // newBuilder keeps the factory client's settings and interceptors and only adds the cache.
        OkHttpClient initialClient = baseClient.newBuilder().cache(httpCache).build();

        if (context.getResources().getBoolean(AppResourceIds.BoolResources.enable_ssl_pinning)) {
            final CertificatePinner.Builder builder = new CertificatePinner.Builder();
            pinnedHostnames = context.getResources().getStringArray(AppResourceIds.ArrayResources.hostnames);
            String[] pinnedSHA = context.getResources().getStringArray(AppResourceIds.ArrayResources.certificates);
            // Every hostname gets the same full list of pins, so a certificate matching any entry
            // is accepted for any listed host.
            for (String hostname : pinnedHostnames) {
                builder.add(hostname, pinnedSHA);
            }
            CertificatePinner certPin = builder.build();
            OkHttpClient.Builder pinnedBuilder = initialClient.newBuilder();
            pinnedBuilder.certificatePinner(certPin);
            this.httpClient = pinnedBuilder.build();
        } else {
            this.httpClient = initialClient;
        }
    }

    public final String get(Context context, final Uri uri) throws NetworkException {
        // Sends no headers; connectivity, transport and status errors surface from execute as
        // NetworkException.
        return readBody(execute(context, new Request.Builder().url(uri.toString()).headers(toHeaders(null)).build()));
    }

    public final String post(Context context, Uri uri, Map<String, String> headers, String body) throws NetworkException {
        Response response = execute(context, new Request.Builder()
                .url(uri.toString())
                .headers(toHeaders(headers))
                .method("POST", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), body))
                .build());
        // A missing Content-Type becomes "", which is rejected below; lowercasing lets
        // "Application/JSON; charset=UTF-8" pass, while "text/html" fails because the match must
        // start at index 0.
        String mimeType = response.header("Content-Type", "").toLowerCase(Locale.ROOT);
        if (StringUtils.isEmpty(mimeType) || mimeType.indexOf("application/json") != 0) {
            // Closed before throwing, because the body is never handed to readBody on this path.
            response.close();
            throw new NetworkException(0, context.getString(AppResourceIds.StringResources.network_io_error), context.getString(AppResourceIds.StringResources.network_io_error));
        }
        return readBody(response);
    }

    /**
     * The body is closed in finally, so each response can be read only once; an IOException while
     * reading becomes a NetworkException with status 0.
     */
    private static String readBody(final Response response) throws NetworkException {
        ResponseBody body = response.body();
        try {
            return body.string();
        } catch (IOException e) {
            throw new NetworkException(0, e.getMessage(), e.getMessage());
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * The connectivity check runs before any call is made, so an offline device fails fast with
     * status 0 and the no-connection message.
     */
    private Response execute(Context context, Request request) throws NetworkException {
        if (!isNetworkAvailable(context)) {
            throw new NetworkException(0, context.getString(AppResourceIds.StringResources.no_internet_connection), context.getString(AppResourceIds.StringResources.no_internet_connection));
        }

        Response httpResponse;
        try {
            httpResponse = httpClient.newCall(request).execute();
        } catch (SSLHandshakeException e) {
            throw new NetworkException(0, context.getString(AppResourceIds.StringResources.network_check_date_time), context.getString(AppResourceIds.StringResources.network_check_date_time));
        } catch (SocketTimeoutException | SocketException e) {
            throw new NetworkException(0, context.getString(AppResourceIds.StringResources.network_request_timeout), context.getString(AppResourceIds.StringResources.network_request_timeout));
        } catch (IOException e) {
            throw new NetworkException(0, e.getMessage(), e.getMessage());
        }

        // For a non-2xx reply, 408 and 504 get the timeout message and every other code gets the
        // generic I/O message; the error body is read into the exception, which also closes the
        // response.
        if (!httpResponse.isSuccessful()) {
            int responseCode = httpResponse.code();
            if ((responseCode==408) || (responseCode==504)) {
                throw new NetworkException(responseCode, context.getString(AppResourceIds.StringResources.network_request_timeout), readBody(httpResponse));
            }
            throw new NetworkException(responseCode, context.getString(AppResourceIds.StringResources.network_io_error), readBody(httpResponse));
        }

        // Only successful responses reach the caller, with their bodies still unread and open.
        return httpResponse;
    }
}
