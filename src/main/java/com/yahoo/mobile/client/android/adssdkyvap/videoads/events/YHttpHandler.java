/*
 * A singleton that makes HTTP requests through OkHttp. getHTTPRequest parses a URL string and
 * calls fetchResponseFromURL, which wraps the result of fetchHttpResponseFromURL in a
 * YHttpResponse. That method chooses doGet or doPost from the method name and passes on only
 * responses with status 200. asyncRequest enqueues a GET with a callback instead of blocking.
 * Every request gets its client from getOkHttpClient, which prefers the one set on VideoAdsSDK and
 * otherwise builds one with short timeouts and a fixed User-Agent.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implementation for fetching the Http response corresponding to the Url requested
 * @hide
 */
public class YHttpHandler implements HttpHandler {

    private static final String TAG = YHttpHandler.class.getSimpleName();
    /**
     * Sent only by the interceptor of the fallback client built in getNewInstance; a client
     * supplied through VideoAdsSDK does not get this value from this class.
     */
    private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 9; Android SDK "
            + "built for x86;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 "
            + "Mobile Safari/537.36 SampleMobileScreen/74 (Android Screen; 1.0.0)";

    private static YHttpHandler sInstance;

    /**
     * Written only by asyncRequest; doGet and doPost each use a local client variable.
     */
    private OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized YHttpHandler getInstance() {

        if(sInstance == null) {
            sInstance = new YHttpHandler();
        }
        return sInstance;
    }

    private YHttpHandler() {

    }


    /** {@inheritDoc} **/
    @Override
    public YHttpResponse getHTTPRequest(Context context, String requestUrl) throws IOException {
        YLog.i("videoadsdk_", "YHttpHandler:getHTTPRequest:" + requestUrl, Constants.LogSensitivity.YAHOO_SENSITIVE);

        // A null or empty string, and a string that fails URI parsing, both give a YHttpResponse
        // wrapping null instead of an exception; "a b", for example, throws URISyntaxException,
        // which is only logged.
        URI uri = null;
        try{
            uri = ! TextUtils.isEmpty(requestUrl) ? new URI(requestUrl) : null;
        }catch (URISyntaxException e){
            YLog.i("videoadsdk_", "URISyntaxException "+e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        if (uri == null) {
            return new YHttpResponse(null);
        }

        // Makes a plain GET with no extra headers and no body.
        return fetchResponseFromURL(uri, null, context, "GET", null);
    }

    /** {@inheritDoc} **/
    @Override
    public YHttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> requestHeaders, Context context,
                                                     String method, byte[] postData) throws IOException {

        YHttpResponse response = null;
        try {
            Response httpResponse = fetchHttpResponseFromURL(uri, requestHeaders, context, method, postData);

            // Returns null when the lower layer produced no response, including every non-200
            // status. getHTTPRequest returns a wrapper around null for a bad URL, so callers must
            // handle both outcomes.
            if (httpResponse == null) {
                return null;
            }

            response = new YHttpResponse(httpResponse);

            YLog.v("videoadsdk_", "YHttpHandler:fetchResponseFromURL: The http response string is " + response.getResponseText(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }catch (IOException e){
            // An IOException reaches the caller unchanged. Any other exception is logged, and the
            // response built so far is returned; it is null if the failure came before wrapping.
            throw e;
        }catch (Exception e) {
            YLog.w("videoadsdk_", "YHttpHandler:fetchResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
        return response;
    }

    /** {@inheritDoc} **/
    @Override
    public Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> requestHeaders, Context context,
                                                         String method, byte[] postData) throws IOException {

        Response httpResponse = null;
        try {
            if (uri == null) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The URI provided is null", Constants.LogSensitivity.WHOLE_WORLD);
                return null;
            }
            // A null, empty or case-insensitive "GET" method selects GET; any other string, such
            // as "PUT", is sent as a POST.
            if (method == null || method.length() == 0 || method.equalsIgnoreCase("GET")) {

                httpResponse = doGet(context, uri, requestHeaders);

            } else {
                // POST
                httpResponse = doPost(context, uri, requestHeaders, postData);
            }

            if (httpResponse == null) {
                return null;
            }

            // Only exactly 200 counts as success, so 204, for example, fails too. The response is
            // closed here because the caller receives null and could not close it.
            if (httpResponse.code() != 200) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http response status code is not OK!"
                                + " Received response status code is " + httpResponse.code(),
                        Constants.LogSensitivity.WHOLE_WORLD);
                httpResponse.close();
                return null;
            }

            YLog.i("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The response status code is OK", Constants.LogSensitivity.WHOLE_WORLD);

            // The caller now holds an open OkHttp response and is responsible for closing it.
            return httpResponse;
        }catch (IOException e){
            throw e;
        }catch (Exception e) {
            YLog.w("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.WHOLE_WORLD, e);
        }
        return null;
    }

    /**
     * Enqueues an asynchronous request
     *
     * @param url
     * @param headers
     */
    @Override
    public Call asyncRequest(String url, HashMap<String, String> headers, Callback callback) {

        // Headers
        Headers okHttpHeaders = OkHttpUtil.toHeaders(headers, true);
        // An empty header set only produces a warning; the request still goes ahead.
        if (okHttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // No method is set, so OkHttp builds a GET; url(String) throws IllegalArgumentException
        // for a string it cannot parse, before anything is enqueued.
        Request request = new Request.Builder()
                .url(url)
                .headers(okHttpHeaders)
                .build();

        // Client and call
        client = getOkHttpClient();
        Call call;
        // Enqueue the call for async processing
        call = client.newCall(request);
        // enqueue returns at once and the callback runs later on an OkHttp thread; the returned
        // Call lets the caller cancel the request.
        call.enqueue(callback);
        return call;
    }

    /**
     * Return a client object
     */
    private OkHttpClient getOkHttpClient() {
        // When the SDK holds a client, it serves every request. Otherwise a new client is built on
        // each call, and only then do the timeouts and User-Agent in getNewInstance apply.
        if (VideoAdsSDK.getInstance() != null && VideoAdsSDK.getInstance().getOkHttpClient() != null) {
            return VideoAdsSDK.getInstance().getOkHttpClient();
        }
        return getNewInstance(DEFAULT_USER_AGENT);
    }

    /**
     * Executes a synchronous GET request
     *
     * @param context The context
     * @param uri     The Url to be hit
     * @return HTTP response
     */
    private Response doGet(Context context, URI uri, HashMap<String, String> headers) throws IOException {
        Response httpResponse = null;
        URL url = null;
        try {
            // If the URI cannot be converted to a URL, the method logs the error and returns null
            // without making a request.
            url = uri.toURL();
        }catch(MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The url " + uri + " is invalid! Can't proceed with the GET request", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return httpResponse;
        }

        // Headers
        Headers okHttpHeaders = OkHttpUtil.toHeaders(headers, true);
        if (okHttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(okHttpHeaders)
                .build();

        try {
            OkHttpClient client = getOkHttpClient();
            Call call;
            call = client.newCall(request);
            // execute blocks the calling thread until a response arrives or a timeout fires, so
            // this path must not run on the Android main thread.
            httpResponse = call.execute();
            YLog.i("videoadsdk_", "YHttpHandler:doGet: Http request status code is : " + httpResponse.code(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }catch(SSLException sslException){
            // SSL failures are passed on to the caller unchanged
            throw sslException;
        }catch(IOException ioException){
            // SSLException is a subclass of IOException, so its catch must come before this one,
            // or SSL failures would be logged here; both kinds are rethrown.
            YLog.e("videoadsdk_", "YHttpHandler:doGet: request could not be executed due to cancellation, a connectivity problem or timeout " + ioException, Constants.LogSensitivity.YAHOO_SENSITIVE);
            throw ioException;
        } catch (Exception e) {
            // A non-IO exception leaves httpResponse null, so the caller receives null instead of
            // an exception.
            YLog.e("videoadsdk_", "YHttpHandler:doGet: A network issue or some unknown problem occurred..." + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doGet: The headers used are " + okHttpHeaders.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        if (httpResponse != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doGet: The status of http response received is "
                    + httpResponse.code(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return httpResponse;
    }

    private Response doPost(Context context, URI uri, HashMap<String, String> headers, byte[] data) {

        Response httpResponse = null;
        URL url = null;
        try {
            url = uri.toURL();
        }catch(MalformedURLException e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The url " + uri + " is invalid! Can't proceed with the POST request", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return httpResponse;
        }

        // Headers
        Headers okHttpHeaders = OkHttpUtil.toHeaders(headers, true);
        if (okHttpHeaders.size() == 0) {
            YLog.w("videoadsdk_", "YHttpHandler:doPost: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // The body is labelled with the JSON media type, whatever the bytes contain.
        final RequestBody body = RequestBody.create(JSON, data);

        Request request = new Request.Builder()
                .url(url)
                .headers(okHttpHeaders)
                .method("POST", body)
                .build();

        try {
            OkHttpClient client = getOkHttpClient();
            Call call;
            call = client.newCall(request);
            httpResponse = call.execute();
        } catch (Exception e) {
            YLog.e("videoadsdk_", "YHttpHandler:doPost: A network issue or some unknown problem occurred..." + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE);
            YLog.e("videoadsdk_", "YHttpHandler:doPost: The headers used are " + okHttpHeaders.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        if (httpResponse != null) {
            YLog.v("videoadsdk_", "YHttpHandler:doPost: The status of http response received is " + httpResponse.code(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return httpResponse;
    }

    /**
     * Builds a new client with 3 second timeouts and the given user agent on every request
     * @return Client with predefined defaults
     */
    private OkHttpClient getNewInstance(String userAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connect and read each give up after 3000 ms; a server that accepts the connection but
        // sends nothing for 3 s causes an IOException in the caller.
        builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(3000L, TimeUnit.MILLISECONDS);

        // The interceptor runs on every request made by this client and sets the User-Agent before
        // the request goes out.
        builder.addInterceptor(new UserAgentInterceptor(userAgent));
        builder.followRedirects(true);
        // Redirects are followed, including ones that switch between http and https, so
        // fetchHttpResponseFromURL sees the final status.
        builder.followSslRedirects(true);

        return builder.build();
    }

    /**
     * An inner class, so each interceptor holds a reference to its enclosing handler.
     */
    class UserAgentInterceptor implements Interceptor {
        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any existing User-Agent, so a value passed in the headers map is
            // overwritten for requests made through the fallback client.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
