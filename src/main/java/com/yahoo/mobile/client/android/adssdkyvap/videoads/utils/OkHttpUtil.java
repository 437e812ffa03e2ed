/*
 * Small bridges to OkHttp. One turns a string map into request headers and can log each header;
 * the other reads a response body into a string and logs it.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

public class OkHttpUtil {

    public static Headers toHeaders(Map<String, String> headersMap) {
        return toHeaders(headersMap, false);
    }

    public static Headers toHeaders(Map<String, String> headersMap, boolean shouldLog) {
        Headers.Builder headers = new Headers.Builder();

        // A null map gives an empty header set rather than an error.
        if (headersMap == null) {
            return headers.build();
        }

        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Map keys are unique, so each header name is added once.
            headers.add(entry.getKey(), entry.getValue());

            if (shouldLog) {
                YLog.d("videoadsdk_", "YHttpHandler:doGet: Http Get Header : "
                        + key + " -> " + value, Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }

        return headers.build();
    }

    public static String getResponseBody(Response response) {
        String responseString = null;

        try {
            // The body can be consumed only once, so callers must not read it again after this. An
            // IOException leaves the result null.
            responseString = response.body().string();
        } catch (IOException e) {
            YLog.e("videoadsdk_", "YHttpHandler:getResponseBody: Received an IOException " +
                            "and entity is null, while trying to parse the http response. Giving up!",
                    Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }

        // The body, or null after a failure, is logged at debug level.
        YLog.d("videoadsdk_", responseString, Constants.LogSensitivity.YAHOO_SENSITIVE);
        return responseString;
    }
}
