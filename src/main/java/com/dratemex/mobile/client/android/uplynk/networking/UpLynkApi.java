/*
 * Wraps a Retrofit client that returns bolts Tasks for the UpLynk play data, asset info, ad ping
 * and beacon requests. Each public fetch method creates a TaskCompletionSource, enqueues a
 * Retrofit call with one of the inner callbacks, and returns the task right away. The callback
 * completes the task with the parsed body or an UpLynkDataFetchException. The asset info request
 * goes through RetryCallback, which re-enqueues the same call on 503 or 504 responses up to three
 * times. AdPingFetcher drives fetchPingAds and reads nextTime from each ping result.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.uplynk.exception.UpLynkDataFetchException;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.AssetInfo;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class UpLynkApi {
    private static final String TAG = UpLynkApi.class.getSimpleName();

    /**
     * Built once in the constructor and shared by every request method.
     */
    private UpLynkEndpoints endpoints;

    // used by PlayCallback to estimate how long uplynk took to respond to play call
    private long playCallStartTimestamp = -1;

    /**
     * Completes the play task with the response body and, when getUpLynkPlay set a start time,
     * stores the elapsed milliseconds on that body before handing it over.
     */
    class PlayCallback implements Callback<UpLynkPlay> {
        final TaskCompletionSource<UpLynkPlay> tcs;

        public PlayCallback(TaskCompletionSource<UpLynkPlay> tcs) { this.tcs = tcs; }

        @Override
        public void onResponse(Call<UpLynkPlay> call, Response<UpLynkPlay> response) {
            if(response.isSuccessful()) {
                Log.v(TAG, "Received play data");
                UpLynkPlay pd = response.body();

                // record how long the play data request took
                if(playCallStartTimestamp != -1)
                    pd.setTimeTookToFetchPrePlay(System.currentTimeMillis() - playCallStartTimestamp);

                this.tcs.setResult(pd);
            }
            else
                this.tcs.setError(new UpLynkDataFetchException("Failed to retrieve play data" + getErrorContents(response)));

            // Resetting to -1 stops a later response from timing itself against this call's start.
            UpLynkApi.this.playCallStartTimestamp = -1;
        }

        @Override
        public void onFailure(Call<UpLynkPlay> call, Throwable t) { this.tcs.setError(new UpLynkDataFetchException(t ));}
    }

    /**
     * Feeds AdPingFetcher, whose continuation reads nextTime from the result to schedule the next
     * tick-driven ping.
     */
    class AdCallback implements Callback<AdPing> {
        private final TaskCompletionSource<AdPing> tcs;

        public AdCallback(TaskCompletionSource<AdPing> tcs) { this.tcs = tcs; }

        @Override
        public void onResponse(Call<AdPing> call, Response<AdPing> response) {
            AdPing pd = response.body();

            // A successful status with an empty body still becomes an error, so callers get either
            // a non-null AdPing or a fault.
            if(response.isSuccessful() && pd != null)
                this.tcs.setResult(pd);
            else
                this.tcs.setError(new UpLynkDataFetchException("Failed to get ping ad data. code: " + response.code()));
        }

        @Override
        public void onFailure(Call<AdPing> call, Throwable t) { this.tcs.setError(new UpLynkDataFetchException(t)); }
    }

    /**
     * Inherits retry handling, so a 503 or 504 is re-issued through the runnable set in
     * fetchAssetInfo and only the final response reaches handleResponse.
     */
    class VideoFrameDataCallback extends RetryCallback<AssetInfo> {
        private TaskCompletionSource<AssetInfo> tcs;

        private VideoFrameDataCallback(TaskCompletionSource<AssetInfo> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void handleResponse(Response<AssetInfo> response) {
            if (response.isSuccessful()) {
                this.tcs.setResult(response.body());
            } else {
                this.tcs.setError(new UpLynkDataFetchException("Failed to fetch AssetInfo" + getErrorContents(response)));
            }
        }

        @Override
        public void onFailure(Call<AssetInfo> call, Throwable t) {
            this.tcs.setError(new UpLynkDataFetchException(t));
        }
    }

    /**
     * Completes with a null result on any 2xx status, because the beacon response body is not
     * used.
     */
    public static class AdHitCallback implements Callback<Void> {
        private final TaskCompletionSource<Void> tcs;

        public AdHitCallback(TaskCompletionSource<Void> tcs) { this.tcs = tcs; }

        @Override
        public void onFailure(Call<Void> call, Throwable t) { this.tcs.setError(new UpLynkDataFetchException(t)); }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if(response.isSuccessful())
                this.tcs.setResult((Void) null);
            else
                this.tcs.setError(new UpLynkDataFetchException("Failed to complete ad beacon." + getErrorContents(response)));
        }

    }

    public UpLynkApi() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        Gson gson =
                new GsonBuilder()
                        .create();

        // Gson parses every response body. The URL-taking endpoints below use full URLs, and the
        // asset info path is absolute.
        endpoints =
                new Retrofit.Builder()
                        .baseUrl("http://www.uplynk.com")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(okHttpClientBuilder.build())
                        .build()
                        .create(UpLynkEndpoints.class);
    }

    public interface UpLynkEndpoints {
        /**
         * The no-cache headers ask for fresh play data on each request.
         */
        @GET
        @Headers({ "Cache-control: public, max-age=0, no-cache, no-store, must-revalidate", "Pragma: no-cache" })
        Call<UpLynkPlay> getPlayData(@Url String playUrl);

        @POST
        Call<Void> sendAdHit(@Url String pingUrl);

        @GET("http://content.uplynk.com/player/assetinfo/{assetId}.json")
        Call<AssetInfo> getVideoFrame(@Path("assetId") String assetId, @Query("pbs") String pbs);

        @GET
        Call<AdPing> getAdPing(@Url String adPingUrl);
    }

    /**
     * Returns a task that completes through PlayCallback with the play data or an
     * UpLynkDataFetchException.
     */
    public Task<UpLynkPlay> getUpLynkPlay(final String playUrl) {
        Log.v(TAG, "Fetching UpLynk Play data.");

        final TaskCompletionSource<UpLynkPlay> tcs = new TaskCompletionSource<>();

        // Set before the enqueue so the callback can measure the full round trip. For example, a
        // start at 1000 ms and a response at 1450 ms record 450 ms.
        playCallStartTimestamp = System.currentTimeMillis();

        // The runnable runs at once on the calling thread and only enqueues the call, so this
        // method never blocks on the network.
        new Runnable() {
            @Override
            public void run() {
                endpoints.getPlayData(playUrl).enqueue(new PlayCallback(tcs));
            }
        }.run();

        return tcs.getTask();
    }

    public Task<AdPing> fetchPingAds(AdPingData adPingData) {
        TaskCompletionSource<AdPing> tcs = new TaskCompletionSource<>();
        endpoints.getAdPing(buildUrlFrom(adPingData)).enqueue( new AdCallback(tcs) );

        return tcs.getTask();
    }

    /**
     * Builds the ping URL from the ping data. For prefix P, session S, time 30 s and time before
     * seek 12 s the result is P/session/ping/S.json?v=3&ev=seek&pt=30&ft=12. When the time before
     * seek is 0, it becomes ...&ev=start&pt=30 with no ft parameter.
     */
    private String buildUrlFrom(AdPingData adPingData) {
        // a time before the seek means this ping reports a seek
        boolean isStartEvent = adPingData.getTimeBeforeSeek() > 0;

        return adPingData.getPrefix().concat("/session")
                .concat("/ping/")
                .concat(adPingData.getSessionId())
                .concat(".json?v=3&ev=")
                .concat(isStartEvent ? "seek" : "start")
                .concat("&pt=")
                .concat(String.valueOf(adPingData.getTimeS()))
                .concat(isStartEvent ? "&ft=" : "")
                .concat(isStartEvent ? String.valueOf(adPingData.getTimeBeforeSeek()) : "");
    }

    /**
     * The session id is sent as the pbs query parameter of the asset info request.
     */
    public Task<AssetInfo> fetchAssetInfo(final String playUrl, final String sessionId) {
        final TaskCompletionSource<AssetInfo> tcs = new TaskCompletionSource<>();
        final VideoFrameDataCallback callback = new VideoFrameDataCallback(tcs);

        // the asset id is taken from the fifth '/'-separated part of the play url
        final String tokens[] = playUrl.split("/");
        if (tokens.length < 5) {
            tcs.setError(new UpLynkDataFetchException("Unexpected Play URL Format: unable to parse asset ID."));
        } else {
            // The runnable enqueues the same callback each time, so retries share one retry count
            // and one task.
            callback.setRunnable(new Runnable() {
                @Override
                public void run() {
                    endpoints.getVideoFrame(tokens[4], sessionId).enqueue(callback);
                }
            });
            callback.execute();
        }

        return tcs.getTask();
    }

    /**
     * Each URL is hit independently, and one failure does not stop the others.
     */
    public void doQuickUrlHits(List<String> urlHits) {
        for (String hit : urlHits)
            doQuickUrlHit(hit);
    }

    /**
     * Results are only logged. Callers get nothing back, and a failed beacon is not retried.
     */
    public void doQuickUrlHit(final String urlHit) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        endpoints.sendAdHit(urlHit).enqueue(new UpLynkApi.AdHitCallback(tcs));

        // The logging continuation runs on the bolts background executor rather than the thread
        // that completed the task.
        tcs.getTask().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if(task.isFaulted())
                    Log.e(TAG, "Failed to hit url: " + urlHit, task.getError());
                else
                    Log.v(TAG, "Successful url hit: " + urlHit);

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Debugging helper. Get the error response details.
     *
     * @param response response of the request
     * @return details about the error response.
     */
    public static String getErrorContents(Response response) {
        // Returns "OK" for a successful response, so callers can pass any response.
        if(response.isSuccessful())
            return "OK";

        // return contents of response body.
        ResponseBody errBody = response.errorBody();

        // "no_error" means the response had no error body. "N/A" remains when reading the body
        // throws.
        String errStr = "no_error";
        if(errBody != null) {
            errStr = "N/A";
            try {
                errStr = errBody.string();
            }
            catch (IOException ignored) {
            }
        }

        // A 503 with no error body gives ":503:Service Unavailable:no_error", with the response's
        // own message in the middle.
        return ":" + response.code() + ":" + response.message() + ":" + errStr;
    }
}
