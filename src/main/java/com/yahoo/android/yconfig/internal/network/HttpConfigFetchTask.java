/*
 * Fetches the config over HTTPS as a POST whose JSON body comes from RequestParams, and returns
 * the response stream for the base class to read. openStream merges cookies from the cookie
 * provider with a class-wide cookie store. From them it derives the Y-cookie user id, the
 * If-None-Match etag and an X-YT cookie-presence flag. It then sends the request and records
 * status, timing, request id and etag. The connection is kept in a field so release can disconnect
 * it after the base class has drained the stream.
 */
package com.yahoo.android.yconfig.internal.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.yahoo.android.yconfig.Resources2;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.util.StringUtil;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.cookie.CookieResult;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class HttpConfigFetchTask extends ConfigFetchTask {
    /**
     * Static and shared by all instances; openStream locks on it while merging and reading
     * cookies.
     */
    private static CookieStore cookieStore = new CookieManager().getCookieStore();
    private static String userAgent;
    private String url;
    private RequestParams params;
    private HttpsURLConnection connection;
    private Context context;

    /**
     * Constructs a ConfigFetchTask based on input parameters
     */
    HttpConfigFetchTask(String url, RequestParams params, Context context) {
        this.context = context;
        if (this.context == null) {
            return;
        }
        if (url != null) {
            this.url = url;
        }
        this.params = params;
        // userAgent is static, so each construction rewrites the user agent used by every
        // instance.
        userAgent = context.getString(Resources2.Strings.YCONFIG_SDK_NAME) + "/6.5.1" +
                " (Android " + Build.VERSION.RELEASE + "/" + Build.ID + ")";
        // The sdk query parameter is appended with a plain '?', so it is the only query string
        // only when the given url carries none.
        this.url = this.url + "?sdk=6.5.1";
    }

    @Override
    protected InputStream openStream() throws IOException {
        // access cookie in cookie store
        CookieResult cr = CookieProviderFactory.getInstance(context).getCookieResult();

        URL urlObject = new URL(url);
        Uri u = Uri.parse(url);
        // create a connection
        long start = System.currentTimeMillis();
        // Timing starts before the connection is opened and ends once the status code is read. So
        // elapsedMillis covers connect, upload and server time, but not reading the body.
        connection = (HttpsURLConnection) urlObject.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("x-request-id", UUID.randomUUID().toString());
        connection.setDoInput(true);
        connection.setDoOutput(true);

        // Maps the SHA-1 hex of a yuid to an etag, plus an optional "default" entry. A null result
        // is replaced by an empty mapping, so the optString lookups below return empty strings.
        JSONObject yuidMapping = IOUtils.readYUIDMapping();
        if (yuidMapping == null) {
            yuidMapping = new JSONObject();
        }

        String cookies = "";
        String eTag = "";
        String yType = "0";
        synchronized (cookieStore) { // guard the shared cookie store
            // This local store shadows the static field. It is a fresh merged copy, so the shared
            // store itself is only read here.
            CookieStore cookieStore = mergeCookies(HttpConfigFetchTask.cookieStore,
                    cr.cookieStore.getCookies(), u);
            cookies = CookieProviderFactory.buildCookieHeader(cookieStore, u);

            boolean hasYCookies = false;
            boolean hasTCookies = false;

            List<HttpCookie> allcookies = cookieStore.getCookies();
            for (HttpCookie cookie : allcookies) {
                // Names match case-insensitively. If several Y cookies appear, the last one sets
                // yuid and eTag.
                if (cookie.getName().equalsIgnoreCase("Y")) {
                    yuid = StringUtil.extractLValue(cookie.getValue());
                    String sha1yuid = StringUtil.sha1Hex(yuid);
                    eTag = yuidMapping.optString(sha1yuid);
                    hasYCookies = true;
                }
                if (cookie.getName().equalsIgnoreCase("T")) {
                    hasTCookies = true;
                }
            }
            // yType encodes cookie presence: "0" neither, "1" Y only, "2" T only, "3" both.
            if (hasYCookies && !hasTCookies) {
                yType = "1"; // no T-cookie
            } else if (!hasYCookies && hasTCookies) {
                yType = "2"; // no Y-cookie
            } else if (hasYCookies && hasTCookies) {
                yType = "3"; // Y- and T-cookies exist.
            }
        }

        // The default etag is used only when no Y cookie gave a yuid. For example, a Y cookie
        // whose hash is absent from the mapping leaves eTag empty, and no If-None-Match is sent.
        if (StringUtil.isNullOrEmpty(eTag) && StringUtil.isNullOrEmpty(yuid)) {
            eTag = yuidMapping.optString("default");
        }

        if (!StringUtil.isNullOrEmpty(eTag)) {
            connection.setRequestProperty("If-None-Match", eTag);
        }

        connection.setRequestProperty("X-YT", yType);
        connection.setRequestProperty("Cookie", cookies);

        // write data to the connection
        OutputStream outputStream = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        // The body must be written before getResponseCode, which completes the request.
        writer.write(this.params.toJsonString());
        writer.close();
        outputStream.close();

        // connect
        responseCode = connection.getResponseCode();
        elapsedMillis = System.currentTimeMillis() - start;
        requestId = connection.getHeaderField("x-request-id");
        etag = connection.getHeaderField("Etag");

        // Only 200 and 304 are accepted. Any other status becomes an IOException, which run
        // reports as an IO error; responseCode, elapsedMillis, requestId and etag are already set
        // by then.
        if (responseCode != HttpURLConnection.HTTP_OK
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new IOException("Server response code is " + responseCode);
        }
        return connection.getInputStream();
    }

    @Override
    protected void release() {
        // Null when openStream failed before opening the connection.
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Combine two cookie lists into a new cookie store
     */
    private static CookieStore mergeCookies(CookieStore cookieStoreA,
            List<HttpCookie> cookiesB, Uri u) {
        // Merged entries are keyed by cookie name alone, so only one cookie per name survives,
        // whatever its domain or path.
        CookieStore combinedCookies = new CookieManager().getCookieStore();
        HashMap<String, HttpCookie> combinedCookieMap = new HashMap<>();

        // Step 1/2:
        // add the given cookies that match the host
        for (HttpCookie cookie : cookiesB) {
            String domain = cookie.getDomain();
            // A cookie is kept when its domain is empty or appears inside the request host,
            // ignoring case. For example, host api.host.test keeps domain .host.test but drops
            // other.test.
            if (!TextUtils.isEmpty(domain) &&
                    !u.getHost().toLowerCase().contains(domain.toLowerCase())) {
                continue;
            }
            combinedCookieMap.put(cookie.getName(), cookie);
        }

        // Step 2/2:
        // add the matching cookies from the store; same-named ones replace earlier entries
        for (HttpCookie cookie : cookieStoreA.getCookies()) {
            String domain = cookie.getDomain();
            if (!TextUtils.isEmpty(domain) &&
                    !u.getHost().toLowerCase().contains(domain.toLowerCase())) {
                continue;
            }
            // Store cookies are added second, so on a name clash they replace the provider's
            // cookie.
            combinedCookieMap.put(cookie.getName(), cookie);
        }

        for (HttpCookie combined : combinedCookieMap.values()) {
            // A null URI adds the cookie without tying it to a particular URI.
            combinedCookies.add(null, combined);
        }

        return combinedCookies;
    }

}
