package com.flurry.android.impl.ads.core.network;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.SafeRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP exchange: the method, the request headers (request parameters), an empty body for POST
 * and PUT, and the response read by readResponse. A failed connection leaves the response code at
 * -1. Run by HttpRequestManager, higher priority first.
 */
public class HttpStreamRequest extends SafeRunnable {
    private static final String kLogTag = HttpStreamRequest.class.getSimpleName();
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public enum RequestMethod {
        kUnknown, kGet, kPost, kPut, kDelete, kHead;

        String httpName() {
            return name().substring(1).toUpperCase();
        }
    }

    private String url;
    private RequestMethod requestMethod = RequestMethod.kGet;
    private final Request.Builder request = new Request.Builder();
    private int priority;
    private int responseCode = -1;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void addRequestParameter(String name, String value) {
        request.header(name, value);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void safeRun() throws Exception {
        try {
            if (url != null) {
                boolean withBody = requestMethod == RequestMethod.kPost || requestMethod == RequestMethod.kPut;
                request.url(url).method(requestMethod.httpName(), withBody ? RequestBody.create(null, new byte[0]) : null);
                try (Response response = client.newCall(request.build()).execute()) {
                    responseCode = response.code();
                    readResponse(response.body() != null ? response.body().byteStream() : null);
                } catch (IOException e) {
                    Flog.p(3, kLogTag, "HTTP request failed: " + url, e);
                    responseCode = -1;
                    readResponse(null);
                }
            }
        } finally {
            onComplete();
        }
    }

    /** Reads the response body; in is null when no response came. */
    protected void readResponse(InputStream in) throws IOException {
    }

    /** Runs once the exchange is over, whatever its outcome. */
    protected void onComplete() throws Exception {
    }
}
