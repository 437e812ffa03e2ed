package com.dratemex.mobile.client.android.uplynk.networking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.uplynk.exception.UpLynkDataFetchException;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.AssetInfo;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;

import i.b.a.a_2;
import i.b_2;
import i.c.k_2;
import i.c.o;
import i.c.t;
import i.c.y;
import i.d_2;
import i.r;
import i.s;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * Issues the UpLynk requests and hands each result, or an UpLynkDataFetchException, to the tcs of
 * that call.
 */
public class UpLynkApi {
    private static final String TAG = UpLynkApi.class.getSimpleName();

    private UpLynkEndpoints endpoints;

    // used by PlayCallback to estimate how long uplynk took to respond to play call
    private long playCallStartTimestamp = -1;

    class PlayCallback implements d_2<UpLynkPlay> {
        final b.j_2<UpLynkPlay> tcs;

        public PlayCallback(b.j_2<UpLynkPlay> tcs) { this.tcs = tcs; }

        @Override
        public void onResponse(b_2<UpLynkPlay> call, r<UpLynkPlay> response) {
            if(response.d()) {
                Log.v(TAG, "Received play data");
                UpLynkPlay pd = response.e();

                // record how long the play data request took
                if(playCallStartTimestamp != -1)
                    pd.setTimeTookToFetchPrePlay(System.currentTimeMillis() - playCallStartTimestamp);

                this.tcs.a(pd);
            }
            else
                this.tcs.a(new UpLynkDataFetchException("Failed to retrieve play data" + getErrorContents(response)));

            // Reset after every response, success or not, so the next duration is measured from a
            // fresh getUpLynkPlay start.
            UpLynkApi.this.playCallStartTimestamp = -1;
        }

        @Override
        public void onFailure(b_2<UpLynkPlay> call, Throwable t) { this.tcs.a(new UpLynkDataFetchException(t ));}
    }

    class AdCallback implements d_2<AdPing> {
        private final b.j_2<AdPing> tcs;

        public AdCallback(b.j_2<AdPing> tcs) { this.tcs = tcs; }

        @Override
        public void onResponse(b_2<AdPing> call, r<AdPing> response) {
            AdPing pd = response.e();

            // A successful code with an empty body is also reported as a failure, with the code in
            // the message.
            if(response.d() && pd != null)
                this.tcs.a(pd);
            else
                this.tcs.a(new UpLynkDataFetchException("Failed to get ping ad data. code: " + response.b()));
        }

        @Override
        public void onFailure(b_2<AdPing> call, Throwable t) { this.tcs.a(new UpLynkDataFetchException(t)); }
    }

    class VideoFrameDataCallback extends RetryCallback<AssetInfo> {
        private b.j_2<AssetInfo> tcs;

        private VideoFrameDataCallback(b.j_2<AssetInfo> tcs) {
            this.tcs = tcs;
        }

        @Override
        public void handleResponse(r<AssetInfo> response) {
            if (response.d()) {
                this.tcs.a(response.e());
            } else {
                this.tcs.a(new UpLynkDataFetchException("Failed to fetch AssetInfo" + getErrorContents(response)));
            }
        }

        @Override
        public void onFailure(b_2<AssetInfo> call, Throwable t) {
            this.tcs.a(new UpLynkDataFetchException(t));
        }
    }

    public static class AdHitCallback implements d_2<Void> {
        private final b.j_2<Void> tcs;

        public AdHitCallback(b.j_2<Void> tcs) { this.tcs = tcs; }

        @Override
        public void onFailure(b_2<Void> call, Throwable t) { this.tcs.a(new UpLynkDataFetchException(t)); }

        @Override
        public void onResponse(b_2<Void> call, r<Void> response) {
            if(response.d())
                this.tcs.a((Void) null);
            else
                this.tcs.a(new UpLynkDataFetchException("Failed to complete ad beacon." + getErrorContents(response)));
        }

    }

    public UpLynkApi() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        Gson gson =
                new GsonBuilder()
                        .create();

        endpoints =
                new s.a_2()
                        .a("http://www.uplynk.com")
                        .a(a_2.a(gson))
                        .a(okHttpClientBuilder.build())
                        .a()
                        .a(UpLynkEndpoints.class);
    }

    public interface UpLynkEndpoints {
        /**
         * Asks caches between client and server not to serve a stored copy, so each play call
         * reaches the server.
         */
        @i.c.f_2
        @k_2(a = { "Cache-control: public, max-age=0, no-cache, no-store, must-revalidate", "Pragma: no-cache" })
        b_2<UpLynkPlay> getPlayData(@y String playUrl);

        @o
        b_2<Void> sendAdHit(@y String pingUrl);

        @i.c.f_2(a = "http://content.uplynk.com/player/assetinfo/{assetId}.json")
        b_2<AssetInfo> getVideoFrame(@i.c.s(a = "assetId") String assetId, @t(a = "pbs") String pbs);

        @i.c.f_2
        b_2<AdPing> getAdPing(@y String adPingUrl);
    }

    public b.i_2<UpLynkPlay> getUpLynkPlay(final String playUrl) {
        Log.v(TAG, "Fetching UpLynk Play data.");

        final b.j_2<UpLynkPlay> tcs = new b.j_2<>();

        // Only one start time is kept. A second call before the first responds overwrites it, and
        // the first response then resets it.
        playCallStartTimestamp = System.currentTimeMillis();

        new Runnable() {
            @Override
            public void run() {
                endpoints.getPlayData(playUrl).a(new PlayCallback(tcs));
            }
        }.run();

        return tcs.a;
    }

    public b.i_2<AdPing> fetchPingAds(AdPingData adPingData) {
        b.j_2<AdPing> tcs = new b.j_2<>();
        endpoints.getAdPing(buildUrlFrom(adPingData)).a( new AdCallback(tcs) );

        return tcs.a;
    }

    private String buildUrlFrom(AdPingData adPingData) {
        // a time before the seek means this ping reports a seek
        boolean isStartEvent = adPingData.getTimeBeforeSeek() > 0;

        // With prefix P, session S, time 30 and time before seek 12 this gives
        // P/session/ping/S.json?v=3&ev=seek&pt=30&ft=12. With time before seek 0 it ends in
        // ev=start&pt=30 and has no ft.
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

    public b.i_2<AssetInfo> fetchAssetInfo(final String playUrl, final String sessionId) {
        final b.j_2<AssetInfo> tcs = new b.j_2<>();
        // This callback resends on 503 and 504 up to three times before handleResponse sees the
        // result.
        final VideoFrameDataCallback callback = new VideoFrameDataCallback(tcs);

        // the asset id is taken from the fifth '/'-separated part of the play url
        final String tokens[] = playUrl.split("/");
        if (tokens.length < 5) {
            tcs.a(new UpLynkDataFetchException("Unexpected Play URL Format: unable to parse asset ID."));
        } else {
            // The runnable is kept so that a retry builds and sends a fresh call for the same
            // asset.
            callback.setRunnable(new Runnable() {
                @Override
                public void run() {
                    // sessionId is sent as the pbs query parameter.
                    endpoints.getVideoFrame(tokens[4], sessionId).a(callback);
                }
            });
            callback.execute();
        }

        return tcs.a;
    }

    /**
     * A failed hit is only logged and does not stop the others.
     */
    public void doQuickUrlHits(List<String> urlHits) {
        for (String hit : urlHits)
            doQuickUrlHit(hit);
    }

    public void doQuickUrlHit(final String urlHit) {
        b.j_2<Void> tcs = new b.j_2<>();
        // The outcome is only logged. Callers get nothing back and cannot wait for it.
        endpoints.sendAdHit(urlHit).a(new UpLynkApi.AdHitCallback(tcs));

        tcs.a.a(new b.g_2<Void, Void>() {
            @Override
            public Void then(b.i_2<Void> task) throws Exception {
                if(task.b())
                    Log.e(TAG, "Failed to hit url: " + urlHit, task.d());
                else
                    Log.v(TAG, "Successful url hit: " + urlHit);

                return null;
            }
        }, b.i_2.a);
    }

    /**
     * Debugging helper. Get the error response details.
     *
     * @param response response of the request
     * @return details about the error response.
     */
    public static String getErrorContents(r response) {
        // Returns "OK" for a successful response, so the details are only useful on failure paths.
        if(response.d())
            return "OK";

        // return contents of response body.
        ResponseBody errBody = response.f();

        // "no_error" means there was no error body. "N/A" means a body existed but reading it
        // failed.
        String errStr = "no_error";
        if(errBody != null) {
            errStr = "N/A";
            try {
                // string() reads the whole body, so it cannot be read again after this.
                errStr = errBody.string();
            }
            catch (IOException ignored) {
            }
        }

        // Appended straight after the caller's message, giving text like "Failed to fetch
        // AssetInfo:" followed by b(), c() and the body.
        return ":" + response.b() + ":" + response.c() + ":" + errStr;
    }
}
