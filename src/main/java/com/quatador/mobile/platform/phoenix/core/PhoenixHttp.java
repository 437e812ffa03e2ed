/*
 * Holds one process-wide OkHttp client, with a disk cache and a telemetry interceptor, plus the
 * request helpers built on it. The blocking helpers postWithHeaders and postJson first check the
 * URL with isSecureUrl, then call execute. execute checks connectivity, runs the call and turns
 * network exceptions and most failed statuses into ApiException codes; readBody then reads and
 * closes the body. postFormAsync is the non-blocking path and reports through ResponseCallback
 * with negative codes instead of throwing. buildFormBody and FormField assemble multipart bodies
 * for callers.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.yahoo.mobile.client.share.network.HttpClientFactory;
import com.yahoo.mobile.client.share.network.TelemetryInterceptor;
import com.yahoo.mobile.client.share.concurrent.StringUtils;

/**
 * Deals with Phoenix HTTP.
 */
public final class PhoenixHttp {

    /**
     * The field is volatile so that getInstance can read it without a lock, while createInstance
     * checks it again under the class lock; only one instance is built even when threads race.
     */
    private static volatile PhoenixHttp _instance;

    volatile OkHttpClient client;

    public static PhoenixHttp getInstance(final Context context) {
        if (null == _instance) {
            createInstance(context);
        }
        return _instance;
    }

    private static synchronized void createInstance(final Context context) {
        if (null == _instance) {
            _instance = new PhoenixHttp(context);
        }
    }

    /**
     * The disk cache lives in its own folder of the app cache directory, and its byte size comes
     * from a resource integer.
     */
    private PhoenixHttp(final Context context) {
        // The resource value is the cache's maximum size in bytes.
        long cacheSize = context.getResources().getInteger(R.integer.phoenix_okhttp_cache_size);
        Cache cache = new Cache(new File(context.getCacheDir(), "phoenix"), cacheSize);

        client = HttpClientFactory.newBuilder()
                .addInterceptor(TelemetryInterceptor.create(context))
                .cache(cache)
                .build();
    }

    static boolean isSecureUrl(final String url) {
        // Returns true only for a non-empty https URL whose host parses as non-empty; a plain http
        // URL fails the scheme check, and an https URL with no host fails hasValidHost.
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        if (!URLUtil.isHttpsUrl(url)) {
            return false;
        }

        return hasValidHost(url);
    }

    private static boolean hasValidHost(final String url) {
        try {
            // A URI that fails to parse, or one that parses with a null or empty host, gives
            // false.
            String host = new URI(url).getHost();
            if (!StringUtils.isEmpty(host)) {
                return true;
            }
        } catch (URISyntaxException e) {
            return false;
        }
        return false;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager or no active network both count as offline.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                // A connection that is still being set up already counts as available.
                return networkInfo.isConnectedOrConnecting();
            }
        }

        return false;
    }

    static boolean isAirplaneModeOn(Context context) {
        // Reads the airplane-mode flag, defaulting to 0 when it is unset; only the value 1 counts
        // as on.
        return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Returns null when the response has no body; the body is closed in finally whether or not
     * reading succeeds, so callers must not read it again; an IOException becomes ApiException
     * 2200.
     */
    static String readBody(final Response response) throws ApiException {
        ResponseBody body = response.body();
        String bodyString = null;
        try {
            if (body != null) {
                bodyString = body.string();
            }
        } catch (IOException e) {
            throw new ApiException(2200, null);
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return bodyString;
    }

    /**
     * Early failures in postFormAsync reach onFailure on the caller's thread before any request
     * is made. Network results arrive on the OkHttp callback thread.
     */
    interface ResponseCallback {
        void onSuccess(final String responseBody);

        void onFailure(final int statusCode, final ApiException exception);
    }

    final void postFormAsync(final Context context,
                             final String url,
                             final Map<String, String> headers,
                             final String urlEncodedForm,
                             final ResponseCallback callback) {
        // These early checks call onFailure on the caller's thread, with -50 for a rejected URL
        // and -24 when offline.
        if (!isSecureUrl(url)) {
            callback.onFailure(-50, null);
            return;
        }

        if (!isNetworkAvailable(context)) {
            callback.onFailure(-24, null);
            return;
        }

        Headers.Builder headersBuilder = new Headers.Builder();
        if (!StringUtils.isEmpty(headers)) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headersBuilder.build())
                .method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), urlEncodedForm))
                .build();

        // enqueue returns at once; transport errors also report -24, the same code as the offline
        // check.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public final void onFailure(final Call call, final java.io.IOException e) {
                callback.onFailure(-24, null);
            }

            // Only status 200 counts as success, so 201 or 204 go to onFailure with -40. The body
            // is read before the status check so the error carries it.
            @Override
            public final void onResponse(final Call call, final Response resp) throws IOException {
                int httpStatus = resp.code();
                ResponseBody respBody = resp.body();
                // A missing body reports -50, the same code as a rejected URL.
                if (null == respBody) {
                    callback.onFailure(-50, null);
                } else {
                    String responseBody = respBody.string();
                    if (httpStatus == 200) {
                        callback.onSuccess(responseBody);
                    } else {
                        callback.onFailure(-40, new ApiException(httpStatus, "Non 200 response from server", responseBody));
                    }
                }
            }
        });
    }

    final String postWithHeaders(final Context context,
                                 final String url,
                                 final Headers additionalHeaders) throws ApiException {
        if (!isSecureUrl(url)) {
            throw new ApiException(2400, "Input url is invalid.", null);
        }

        // additionalHeaders must be non-null; the form content-type is added next to the caller's
        // headers even though the body is an empty byte array.
        Headers headers = additionalHeaders.newBuilder()
                .add("content-type", "application/x-www-form-urlencoded")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(RequestBody.create(null, new byte[0]))
                .build();

        Response resp = execute(context, request);
        return readBody(resp);
    }

    final String postJson(final Context context,
                          final String url,
                          final Map<String, String> headers,
                          final String jsonBody) throws ApiException {
        if (!isSecureUrl(url)) {
            throw new ApiException(2400, "Input url is invalid.", null);
        }

        // Null headers become an empty map, because Headers.of needs a non-null map.
        final Map<String, String> headersBag = headers != null ? headers : new HashMap<>();

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(headersBag))
                .method("POST", RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonBody))
                .build();

        Response resp = execute(context, request);

        // return null when response body is empty.
        if (204 == resp.code()) {
            resp.close();
            return null;
        }

        // The lowercased Content-Type must start with application/json:
        // "application/json;charset=utf-8" passes, while "text/html" or a missing header closes
        // the response and throws 2200. A 400 response passed back by execute also reaches this
        // point, and a JSON body is returned as if it were a success.
        String contentType = resp.header("Content-Type") != null ? resp.header("Content-Type").toLowerCase() : null;

        if (StringUtils.isEmpty(contentType) || contentType.indexOf("application/json") != 0) {
            resp.close();
            throw new ApiException(2200, context.getString(R.string.phoenix_login_transport_error));
        } else {
            return readBody(resp);
        }
    }

    // construct a multipart form body so that it can be sent via okhttp.
    static RequestBody buildFormBody(List<FormField> formFields) {
        // A field with a fileName becomes a file part and a field with only a value becomes a
        // plain part; a field with neither is skipped.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FormField field : formFields) {
            if (null != field.fileName) {
                builder.addFormDataPart(field.name, field.fileName, field.body);
            } else if (null != field.value) {
                builder.addFormDataPart(field.name, field.value);
            }
        }
        return builder.build();
    }

    final Response execute(final Context context, final Request request) throws ApiException {
        // Offline is checked before any call, and airplane mode gets its own code, 2303, instead
        // of 2300.
        if (!isNetworkAvailable(context)) {
            if (isAirplaneModeOn(context)) {
                throw new ApiException(2303, context.getString(R.string.phoenix_login_airplane_mode));
            } else {
                throw new ApiException(2300, context.getString(R.string.phoenix_no_internet_connection));
            }
        }

        Response resp;
        try {
            // The SSL and socket catches come before the general IOException catch because they
            // are its subclasses; Java rejects the reverse order.
            resp = client.newCall(request).execute();
        } catch (javax.net.ssl.SSLHandshakeException e) {
            throw new ApiException(2302, context.getString(R.string.phoenix_error_check_date_time));
        } catch (javax.net.ssl.SSLPeerUnverifiedException e) {
            throw new ApiException(2301, context.getString(R.string.phoenix_network_authentication_required));
        } catch (SocketTimeoutException | SocketException e) {
            throw new ApiException(2304, context.getString(R.string.phoenix_no_internet_connection));
        } catch (IOException e) {
            throw new ApiException(2200, context.getString(R.string.phoenix_login_transport_error));
        }

        // isSuccessful covers 200 to 299; a 400 is returned still open, so the caller must read or
        // close it.
        if (!resp.isSuccessful()) {
            // 400 is handed back to the caller as is.
            if (resp.code() == 400) {
                return resp;
            }
            resp.close();
            // 401 and 403 keep the HTTP status as the code, so callers such as AuthRetryHelper can
            // refresh credentials and retry.
            if (resp.code() == 401 || resp.code() == 403) {
                throw new ApiException(resp.code(), resp.message());
            }
            // 408 and 504 keep their status but carry the no-internet message; any other failure,
            // such as 500, becomes 2200.
            if (resp.code() == 408 || resp.code() == 504) {
                throw new ApiException(resp.code(), context.getString(R.string.phoenix_no_internet_connection));
            }
            throw new ApiException(2200, context.getString(R.string.phoenix_login_transport_error));
        }
        return resp;
    }

    // form field that carries either a simple value or a file body
    static final class FormField {
        /**
         * Only one of value or the fileName and body pair is set, depending on which constructor
         * was used.
         */
        String name;
        String value;
        String fileName;
        RequestBody body;

        /** file body: binary upload via multipart form */
        FormField(String name, String fileName, RequestBody body) {
            this.name = name;
            this.fileName = fileName;
            this.body = body;
        }

        /** simple value */
        FormField(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
