/*
 * Turns a media item that carries a pre-play URL into a playable item by fetching play data
 * through UpLynkApi, and answers ad ping requests in the same way. getMediaItem and
 * getPingInformation each start an asynchronous Bolts task. Each reports its result through a
 * listener from the task's continuation, not through its return value. Both paths share the
 * getUplynkBreakInfo overloads, which map the ad breaks in a response into UplynkBreak objects.
 * The UpLynkApi instance is the only state and is fixed at construction, and recommendations are
 * not offered.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import android.util.Log;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;
import com.dratemex.mobile.client.android.uplynk.model.UpLynkPlay;
import com.dratemex.mobile.client.android.uplynk.networking.UpLynkApi;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakEvent;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreakItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkMediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkRecommendationsConfig;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkSource;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping.UplynkPingInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UplynkMediaItemDelegate implements MediaItemDelegate<UplynkMediaItem, UplynkRecommendationsConfig, UplynkMediaItemRequest> {
    private final static String TAG = UplynkMediaItemDelegate.class.getSimpleName();
    /**
     * All network calls in this class go through this instance. It is final, so the constructor
     * chosen at creation decides it for the object's whole life.
     */
    private final UpLynkApi upLynkApi;

    /**
     * Builds its own UpLynkApi; the other constructor takes an instance from the caller instead.
     */
    public UplynkMediaItemDelegate(){
        this.upLynkApi = new UpLynkApi();
    }

    public UplynkMediaItemDelegate(UpLynkApi upLynkApi){
        this.upLynkApi = upLynkApi;
    }


    /**
     * Returning false here agrees with getRecommendedMediaItems, which does no work.
     */
    @Override
    public boolean isRecommendationSupported() {
        return false;
    }

    @Override
    public UplynkMediaItemRequest getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener, final UplynkMediaItem mediaItem, final MediaItemResponseListener mediaItemResponseListener) {
        // The item, its identifier and the pre-play URL must all be non-null. Otherwise no request
        // is sent, the listener is never called and the method just returns null.
        if(mediaItem != null && mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl() != null) {

            // The expiration time is read now, before the request starts, and held in a Capture so
            // the continuation can use this earlier value.
            final Capture<Long> futureTime = new Capture<>();
            futureTime.set(mediaItem.getMediaItemIdentifierExpirationTime());

            // The continuation runs on Task.UI_THREAD_EXECUTOR, so the listener is called on the
            // UI thread. The result reaches the caller only through the listener, because this
            // method returns null on every path.
            upLynkApi.getUpLynkPlay(mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl()).continueWith(new Continuation<UpLynkPlay, Void>() {
                @Override
                public Void then(Task<UpLynkPlay> task) throws Exception {
                    UpLynkPlay upLynkPlay = task.getResult();

                    // A failed or empty response is reported as an empty list, so the listener
                    // sees zero items rather than an error.
                    if (task.isFaulted() || upLynkPlay == null) { // Faulted or some how we got successful API call with a null response
                        Log.e(TAG, "No data returned from UpLynk for " + mediaItem.getMediaItemIdentifier().getMediaPrePlayUrl());
                        mediaItemResponseListener.onMediaItemsAvailable(Collections.<UplynkMediaItem>emptyList());
                    } else {
                        // The item is filled in place and the same object is handed back. Its
                        // stream URL, breaks, session id and prefix all come from this one
                        // response.
                        List<UplynkBreak> uplynkBreaks = getUplynkBreakInfo(upLynkPlay);
                        UplynkSource uplynkSource = UplynkSource.builder().streamingUrl(upLynkPlay.getPlayURL()).build();
                        mediaItem.setSource(uplynkSource);
                        mediaItem.addBreaks(uplynkBreaks);
                        mediaItem.setSessionId(upLynkPlay.getSid());
                        mediaItem.setPrefix(upLynkPlay.getPrefix());
                        // The item's expiration time is read again at callback time, but the value
                        // stored is the one captured before the request. A value of -1 or below
                        // skips this step; for example, a captured 3600 becomes a source
                        // expiration time of 3600.
                        if (mediaItem.getMediaItemIdentifierExpirationTime()>-1) {
                            mediaItem.setSourceExpirationTime(futureTime.get());
                        }

                        mediaItemResponseListener.onMediaItemsAvailable(Arrays.asList(mediaItem));
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return null;
    }


    @Override
    public UplynkMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener videoAPITelemetryListener, UplynkMediaItem mediaItem, MediaItemResponseListener mediaItemResponseListener, UplynkRecommendationsConfig recommendationsConfig) {
        // Only logs: the listener is never called and null is returned.
        Log.e(TAG, "getRecommendations not supported");
        return null;
    }

    @Override
    public void getPingInformation(long position, long duration, final UplynkMediaItem mediaItem, final PingResponseListener pingResponseListener) {
        // Pinging runs only when the identifier's getUsePing flag is set. In every other case,
        // including a null item, the listener gets null at once on the calling thread.
        if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getUsePing()) {
            // Position and duration are cast from long to int, so they must fit in int range: 5000
            // stays 5000, while a value above Integer.MAX_VALUE wraps. The duration is passed on
            // as the time before a seek.
            AdPingData adPingData = new AdPingData(mediaItem.getPrefix(), mediaItem.getSessionId(), (int) position);
            adPingData.setTimeBeforeSeek((int) duration);
            // The response is handled on Task.BACKGROUND_EXECUTOR, so onPing is called from a
            // background thread here, unlike in the early null case.
            upLynkApi.fetchPingAds(adPingData).continueWith(new Continuation<AdPing, Void>()  {
                @Override
                public Void then(Task<AdPing> task) throws Exception {
                    AdPing adPing = task.getResult();
                    // A null result is reported as onPing(null), and no ping info is built.
                    if (adPing == null) {
                        pingResponseListener.onPing(null);
                        return null;
                    }
                    // The ping info carries the break list only when at least one break was built.
                    // With none, it still carries the next time and the current break end, but its
                    // breaks are null.
                    if (getUplynkBreakInfo(adPing.getAds()) != null && !getUplynkBreakInfo(adPing.getAds()).isEmpty()) {
                        UplynkPingInfo uplynkPingInfo = new UplynkPingInfo(adPing.getNextTime(),adPing.getCurrentBreakEnd(), getUplynkBreakInfo(adPing.getAds()));
                        pingResponseListener.onPing(uplynkPingInfo);
                    }else{
                        UplynkPingInfo uplynkPingInfo = new UplynkPingInfo(adPing.getNextTime(), adPing.getCurrentBreakEnd(), null);
                        pingResponseListener.onPing(uplynkPingInfo);
                    }
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        } else {
            pingResponseListener.onPing(null);
        }
    }

    /**
     * Wraps the Ads overload for a full play response. upLynkPlay must be non-null, which
     * getMediaItem checks before it calls this.
     */
    List<UplynkBreak> getUplynkBreakInfo(UpLynkPlay upLynkPlay) {
        List<UplynkBreak> uplynkBreaks = new ArrayList<>();
        uplynkBreaks.addAll(getUplynkBreakInfo(upLynkPlay.getAds()));
        return uplynkBreaks;
    }

    /**
     * Maps each response break to an UplynkBreak, keeping the response order. The result is never
     * null: null ads or a null or empty break list give an empty list.
     */
    List<UplynkBreak> getUplynkBreakInfo(UpLynkPlay.Ads ads) {
        List<UplynkBreak> uplynkBreaks = new ArrayList<>();
        if(ads != null && ads.getBreaks() != null && !ads.getBreaks().isEmpty()) {
            for(UpLynkPlay.Ads.Break uplBreak : ads.getBreaks()) {
                UplynkBreak.Builder breakBuilder = UplynkBreak.builder();
                breakBuilder.id(uplBreak.getBreakId());
                breakBuilder.startOffset(uplBreak.getTimeOffset());
                breakBuilder.type(uplBreak.getPosition());
                breakBuilder.width(uplBreak.getWidth());
                breakBuilder.height(uplBreak.getHeight());
                breakBuilder.breakType(uplBreak.getType());
                // Every converted break starts out active.
                breakBuilder.active(true);
                List<UplynkBreakItem> breakItemList = new ArrayList<>();
                // A break is added to the result only when it has at least one ad, so a break with
                // a null or empty ad list is dropped. For example, three breaks where one has no
                // ads give a list of two.
                if(uplBreak.getAds() != null && !uplBreak.getAds().isEmpty()) {
                    for(UpLynkPlay.Ads.Break.Ad breakAd : uplBreak.getAds()) {
                        UplynkBreakItem.Builder breakItemBuilder = UplynkBreakItem.builder();
                        breakItemBuilder.mimeType(breakAd.getMimeType());
                        breakItemBuilder.apiFramework(breakAd.getApiFramework());
                        breakItemBuilder.creative(breakAd.getCreative());
                        breakItemBuilder.height(breakAd.getHeight());
                        breakItemBuilder.width(breakAd.getWidth());
                        breakItemBuilder.duration(breakAd.getDuration());
                        // Tracking events are copied only when present; otherwise the item is
                        // built without a break event.
                        if(breakAd.getEvents() != null) {
                            breakItemBuilder.breakEvent(UplynkBreakEvent.builder()
                                .firstQuartiles(breakAd.getEvents().getFirstQuartiles())
                                .clickTrackings(breakAd.getEvents().getClickTrackings())
                                .generic(breakAd.getEvents().getGeneric())
                                .midPoints(breakAd.getEvents().getMidpoints())
                                .thirdQuartiles(breakAd.getEvents().getThirdQuartiles())
                                .impressions(breakAd.getEvents().getImpressions())
                                .completes(breakAd.getEvents().getCompletes())
                                .clickThroughs(breakAd.getEvents().getClickThroughs())
                                .build());
                        }
                        breakItemList.add(breakItemBuilder.build());
                    }
                    // The break's items follow the order of the response ads, one item per ad.
                    breakBuilder.breakItems(breakItemList);
                    uplynkBreaks.add(breakBuilder.build());
                }
            }
        }
        return uplynkBreaks;
    }
}
