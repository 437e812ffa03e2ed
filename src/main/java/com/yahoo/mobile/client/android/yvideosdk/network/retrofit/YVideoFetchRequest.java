/*
 * Runs one asynchronous GET and passes the outcome to a SapiVideoCallbackListener. Latency is
 * measured from just before the call is built until the body has been read. cancel only stops the
 * network call after start has created it, but it always sets the flag that both OkHttp callbacks
 * check. Results that arrive after cancel are therefore dropped, even if the call had already
 * finished.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET request to the video API on the SDK's HTTP client. Its answer goes to the request's
 * callback listener, which parses it and hands on the videos. A cancelled request reports nothing.
 */
public abstract class YVideoFetchRequest {

    private final String url;
    private final SapiVideoCallbackListener callbackListener;
    private Call call;
    /**
     * volatile because the OkHttp callbacks run on the client's dispatcher threads, while cancel
     * is called from elsewhere.
     */
    private volatile boolean canceled;

    protected YVideoFetchRequest(String url, SapiVideoCallbackListener callbackListener) {
        this.url = url;
        this.callbackListener = callbackListener;
    }

    public String getUrl() {
        return url;
    }

    public void start() {
        // Uses the SDK's shared client when one exists and otherwise builds a new client for this
        // request.
        OkHttpClient client = YVideoSdk.getInstance().getVideoOkHttp() != null
                ? YVideoSdk.getInstance().getVideoOkHttp().getClient() : new OkHttpClient();
        final long startMs = SystemClock.elapsedRealtime();
        call = client.newCall(new Request.Builder().url(url).get().build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!canceled) {
                    callbackListener.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read before the canceled check, so the response stream is consumed
                // either way.
                String body = response.body() != null ? response.body().string() : null;
                if (!canceled) {
                    callbackListener.onResponse(response.code(), body, SystemClock.elapsedRealtime() - startMs);
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }
}
