/*
 * Sends JSON over HTTPS for the privacy code: post sends a body with POST and fetchJson sends a
 * GET, both on one lazily created client. Each call opens an HttpsURLConnection, can pin
 * certificates through TrustKit, and sets the caller's headers with Content-Type forced to JSON.
 * On HTTP 200 it parses the whole response as a JSONObject and logs a success event with the
 * elapsed time and the body. Any other status reads the error stream, logs a failure event with
 * PrivacyTracker and throws PrivacyNetworkException with the status. The connection is
 * disconnected in every outcome.
 */
package com.quatador.mobile.privacy;

import android.util.Log;

import com.datatheorem.android.trustkit.TrustKit;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class PrivacyNetworkClient {
    private static final String TAG = "Privacy-network";

    /**
     * Created by getInstance under the class lock; post always goes through it, so an overrideUrl
     * set on it applies to every post.
     */
    static PrivacyNetworkClient instance;
    /**
     * When set, each request goes to this URL instead of the one passed in, while tracker events
     * still report the address that was passed in.
     */
    URL overrideUrl;
    /**
     * Static and read by configureSsl on each request, so changing it affects only connections
     * opened afterwards.
     */
    static boolean sslPinningEnabled;

    static synchronized PrivacyNetworkClient getInstance() {
        if (instance == null) {
            instance = new PrivacyNetworkClient();
        }
        return instance;
    }

    static JSONObject post(String url, Map<String, String> reqParams, JSONObject body)
            throws IOException, PrivacyNetworkException, JSONException {
        return getInstance().doPost(url, reqParams, body);
    }

    private JSONObject doPost(String urlString, Map<String, String> reqParams, JSONObject body)
        throws IOException, PrivacyNetworkException, JSONException {
        // Start time for the durations reported to PrivacyTracker, covering connect, send and
        // read.
        long startTime = System.currentTimeMillis();

        HttpsURLConnection connection = null;
        JSONObject result;
        BufferedWriter writer = null;

        try {
            // new URL throws MalformedURLException, an IOException, for a bad address; the cast
            // requires an https URL.
            URL url = (overrideUrl == null) ? new URL(urlString) : overrideUrl;
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a Content-Length header.
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod("POST");

            // The socket factory has to be set before the connection is made, which happens at
            // getOutputStream below.
            connection = configureSsl(connection, url);

            // Headers go on before getOutputStream connects, since request properties cannot be
            // set on a connected request.
            for (Map.Entry<String, String> entry : mergeHeaders(reqParams).entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            // A null body still opens and flushes the stream, sending an empty POST body.
            if (body != null) {
                writer.write(body.toString());
            }
            writer.flush();
            // The body is complete: the request stream is closed before the response is read, as a
            // closed request stream refuses a later close.
            writer.close();
            writer = null;

            // getResponseCode completes the request; any status other than 200, including other
            // 2xx codes, is treated as a failure.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // The error stream can be null, which readStream turns into an empty message.
                String readError = readStream(connection.getErrorStream());
                PrivacyTracker.newEvent()
                        .withUri(urlString)
                        .withDuration(System.currentTimeMillis() - startTime)
                        .withResponseCode(connection.getResponseCode())
                        .withResponse(readError)
                        .log(PrivacyTracker.privacyNetworkFailure);
                throw PrivacyNetworkException.create(readError, connection.getResponseCode());
            }

            String inputString = readStream(connection.getInputStream());
            // Throws JSONException when a 200 body is not a JSON object, and then no success event
            // is logged.
            result = new JSONObject(inputString);

            PrivacyTracker.newEvent()
                .withUri(urlString)
                .withDuration(System.currentTimeMillis() - startTime)
                .withResponseCode(connection.getResponseCode())
                .withResponse(inputString)
                .log(PrivacyTracker.privacyNetworkSuccess);
        } finally {
            // On an error before the body was complete, the writer is closed before disconnecting.
            if (writer != null) {
                writer.close();
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Puts TrustKit's pinned socket factory for the URL's host in place only when pinning is on;
     * otherwise the platform default stays. Returns the same connection it was given.
     */
    private static HttpsURLConnection configureSsl(HttpsURLConnection connection, URL url) {
        if (PrivacyNetworkClient.sslPinningEnabled) {
            PrivacyLogger.log(TAG, "SSL pinning is enabled");
            connection.setSSLSocketFactory(TrustKit.getInstance().getSSLSocketFactory(url.getHost()));
        } else {
            PrivacyLogger.log(TAG, "SSL pinning is disabled");
        }

        return connection;
    }


    /**
     * Unlike post, called on an instance, so it uses that instance's overrideUrl.
     */
    final JSONObject fetchJson(String urlString, Map<String, String> reqParams)
            throws IOException, PrivacyNetworkException, JSONException {

        long startTime = System.currentTimeMillis();
        HttpsURLConnection connection = null;
        JSONObject result;

        try {
            URL url = (overrideUrl == null) ? new URL(urlString) : overrideUrl;
            connection = (HttpsURLConnection) url.openConnection();
            connection.setChunkedStreamingMode(0);
            connection.setRequestMethod("GET");

            connection = configureSsl(connection, url);

            for (Map.Entry<String, String> entry : mergeHeaders(reqParams).entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // No body is written, so asking for the response code is what connects and sends the
            // GET.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String readError = readStream(connection.getErrorStream());
                PrivacyTracker.newEvent()
                        .withUri(urlString)
                        .withDuration(System.currentTimeMillis() - startTime)
                        .withResponseCode(connection.getResponseCode())
                        .withResponse(readError)
                        .log(PrivacyTracker.privacyNetworkFailure);
                throw PrivacyNetworkException.create(readError, connection.getResponseCode());
            }

            String inputString = readStream(connection.getInputStream());
            result = new JSONObject(inputString);

            PrivacyTracker.newEvent()
                    .withUri(urlString)
                    .withDuration(System.currentTimeMillis() - startTime)
                    .withResponseCode(connection.getResponseCode())
                    .withResponse(inputString)
                    .log(PrivacyTracker.privacyNetworkSuccess);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The caller's map is copied, not changed, and Content-Type is put last so it overrides any
     * caller value: {X: 1, Content-Type: text/plain} becomes {X: 1, Content-Type:
     * application/json}. Null gives a map with only Content-Type.
     */
    private static Map<String, String> mergeHeaders(Map<String, String> reqParams) {
        if (reqParams == null) {
            return Collections.singletonMap("Content-Type", "application/json");
        }

        Map<String, String> headers = new HashMap<>();
        headers.putAll(reqParams);
        headers.put("Content-Type", "application/json");
        return Collections.unmodifiableMap(headers);
    }

    /**
     * Lines are joined without separators, so a body of a, newline, b reads as ab; closing the
     * reader also closes the stream.
     */
    private static String readStream(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } finally {
            if (r != null) {
                r.close();
            }
        }
        return sb.toString();
    }


    /**
     * Carries the HTTP status so callers can tell failures apart; the message is logged once, when
     * the exception is built.
     */
    static final class PrivacyNetworkException extends Exception {
        int statusCode;

        private PrivacyNetworkException(String message, int statusCode) {
            super(message);
            this.statusCode = statusCode;
            Log.e(TAG, message);
        }

        static PrivacyNetworkException create(String message, int statusCode) throws IOException {
            // Locale.US keeps the status digits ASCII whatever the device locale; status 404 with
            // body x gives Network error, code: 404, message:x.
            String errorMessage = String.format(Locale.US,"Network error, code: %d, message:%s",statusCode,message);
            return new PrivacyNetworkException(errorMessage, statusCode);
        }
    }
}
