package com.dratemex.mobile.client.android.uplynk.networking;

import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pings the ad URL at the stream times the server asks for. nextPingTimeS starts at 0, so the
 * first tick pings at once.
 */
public class AdPingFetcher {
    private UpLynkApi upLynkApi;

    private AdPingData adPingData;

    private float nextPingTimeS;

    private int timeBeforeSeekMillis;

    private final List<AdPingListener> listeners = new ArrayList<>();

    /**
     * A listener to listen for ping ad responses.
     */
    public interface AdPingListener {
        /**
         * This is called every time the ping url returns some data.
         *
         * @param pingData data from the response.
         */
        void onPingResponse(AdPing pingData);
    }

    public AdPingFetcher(UpLynkApi upLynkApi, String adPrefix, String sessionId) {
        this.upLynkApi = upLynkApi;
        adPingData = new AdPingData(sessionId, adPrefix);
    }

    public void addListeners(AdPingListener ... listeners) {
        for (AdPingListener listener: listeners) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Periodically called to track the position and ping url at the recommended times obtained
     * from the last valid response from the server.
     *
     * @param timeMillis current playback position, in milliseconds.
     */
    public void tick(int timeMillis) {
        // -1 means a ping is in flight or the last one failed. Ticks stay idle until a response
        // sets a new time or a seek resets it to 0.
        if(nextPingTimeS == -1)
            return;

        // Seconds to milliseconds: 12.5 becomes 12500, so the ping fires from 12500 ms on.
        if(timeMillis >= Math.round(nextPingTimeS * 1000)) {
            // Cleared before pinging so later ticks do not send a second request while this one is
            // pending.
            nextPingTimeS = -1;
            ping(timeMillis);
        }
    }

    /**
     * @param timeMillis position before the user seeked, in milliseconds.
     */
    public void setTimeBeforeSeekMillis(int timeMillis) {
        timeBeforeSeekMillis = timeMillis;
        nextPingTimeS = 0;
    }

    protected void ping(int timeMillis) {
        // Whole seconds, truncated: 2999 ms is sent as 2, and 999 ms as 0, which the URL builder
        // treats as no seek.
        adPingData.setTimeBeforeSeek((int) TimeUnit.MILLISECONDS.toSeconds(timeBeforeSeekMillis));
        adPingData.setTimeS(timeMillis / 1000);
        // Cleared so only the first ping after a seek reports it.
        timeBeforeSeekMillis = 0;

        upLynkApi.fetchPingAds(adPingData).continueWith(new Continuation<AdPing, Void>() {
            public Void then(Task<AdPing> task) throws Exception {
                AdPing adPing = task.getResult();
                if(!task.isFaulted() && adPing != null) {
                    nextPingTimeS = adPing.getNextTime();
                    for (AdPingListener listener : listeners)
                        listener.onPingResponse(adPing);
                }

                return null;
            }
        });

        // The URL was already built inside fetchPingAds, so this only affects later pings.
        adPingData.setTimeBeforeSeek(0);
    }

    /**
     * @return time in the stream that the ad should continue pinging.
     */
    protected float getNextPingTimeS() {
        return nextPingTimeS;
    }

    /**
     * @return position in milliseconds before the user seeked.
     */
    protected int getTimeBeforeSeekMillis() {
        return timeBeforeSeekMillis;
    }

    protected List<AdPingListener> getListeners() {
        return listeners;
    }
}
