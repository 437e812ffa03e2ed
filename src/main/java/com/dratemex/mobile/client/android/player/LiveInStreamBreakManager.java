package com.dratemex.mobile.client.android.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class encapsulates all information needed to create and store live breaks.
 */
public class LiveInStreamBreakManager implements MediaSource.MediaSourceCaller {

    /**
     * Scheme id that marks an event stream, and its event, as a live ad break; streams with any
     * other scheme are ignored.
     */
    private static final String UPLYNK_LIVE_BREAK_SCHEME = "urn:uplynk:ad-data:preplay:v2";

    // Size limit of recentlyCreatedIDs.
    // Impacts how many break ids we keep track of for preventing duplicate creation.
    private static final int MAX_SIZE_RECENTLY_CREATED_IDS = 5;
    private final PlaybackProcessor playbackProcessor;

    private static final String TAG = "LiveInStreamBreakMgr";

    /**
     * Manifest refreshes are posted to this main-looper handler, so the pending map, the recent-id
     * deque and the current break are only touched on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static int DISCONTINUITY_REASON_PERIOD_TRANSITION;

    private final VDMSPlayerImpl vdmsPlayer;
    private final SourceInfoProcessor sourceInfoProcessor;
    // LiveInStreamBreakItems, keyed by event id, that have not been started yet
    private final Map<Long, LiveInStreamBreakItem> pendingLiveInStreamBreakItems;
    // the currently playing LiveInStreamBreakItem. Null if there is not a current ad break
    private LiveInStreamBreakItem liveInStreamBreakItem;

    // Holds the ids of the most recently created LiveInStreamBreakItems.
    // It is used to avoid creating duplicate breaks.
    private Deque<Long> recentlyCreatedIDs;

    // Last known state of the OM enabled flag, used to detect when it gets disabled.
    private Boolean priorIsOMEnabled;

    LiveInStreamBreakManager(VDMSPlayerImpl vdmsPlayer) {
        this.recentlyCreatedIDs = new ArrayDeque<>();
        // Insertion order matters here: removePendingUpToInclusive treats entries inserted before
        // an id as the earlier breaks.
        this.pendingLiveInStreamBreakItems = new LinkedHashMap<>();
        this.vdmsPlayer = vdmsPlayer;
        this.playbackProcessor = new PlaybackProcessor();
        this.sourceInfoProcessor = new SourceInfoProcessor();
    }

    LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }

    // Remove all items until and include the item with the supplied id
    private void removePendingUpToInclusive(long id) {
        // Removes entries in insertion order until the id is reached; if the id is not pending,
        // the whole map is emptied.
        Iterator<Map.Entry<Long, LiveInStreamBreakItem>> iterator = pendingLiveInStreamBreakItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, LiveInStreamBreakItem> entry = iterator.next();
            long key = entry.getKey();
            iterator.remove();
            if (id == key) {
                return;
            }
        }
    }

    boolean isPlayingAd() {
        return this.liveInStreamBreakItem != null;
    }

    // Adds a LiveInStreamBreakItem for the event message to the pending items, unless one is
    // already pending or was created recently.
    // discontinuityWithPeriod() removes the item and all previous items from the pending items
    // once playback of the break has started.
    private void createLiveInStreamBreakItem(EventMessage eventMessage) {
        final long eventMessageId = eventMessage.id;
        if (pendingLiveInStreamBreakItems.containsKey(eventMessageId)) {
            Log.d(TAG, "PLPL maybeCreateLiveInStreamBreakItem: Pending already contains " +
                    "eventMessage.id=" + eventMessageId);
            return;
        }
        Log.d(TAG, "PLPL maybeCreateLiveInStreamBreakItem: Creating since Pending does NOT contain " +
                "eventMessage.id=" + eventMessageId);

        // Only create a break item for an id that has not been created recently.
        if (recentlyCreatedIDs.contains(eventMessageId)) {
            Log.d(TAG, "PLPL whoops-not creating since recentlyStartedIDs contains(id)");
            return;
        }

        MediaItem currentMediaItem = vdmsPlayer.getCurrentMediaItem();
        Source source = null;
        if (currentMediaItem != null) {
            source = currentMediaItem.getSource();
        }
        // The message data is passed on as a UTF-8 string.
        String messageData = new String(eventMessage.messageData, StandardCharsets.UTF_8);

        LiveInStreamBreakItem breakItem = new LiveInStreamBreakItem(new HashMap<String, String>(), null,
                eventMessage.durationMs,
                "ad", source, eventMessageId, messageData);
        Log.d(TAG, "created eventMessage.durationMs=" + eventMessage.durationMs + "duration() (float)=" + breakItem.getDuration());

        // Parsing is started before the item is stored, so listeners may see the item while its
        // data is still being parsed.
        breakItem.startParsingMessageDataInBackground();

        breakItem.setCurrentMediaItem(currentMediaItem);

        LiveInStreamBreakItem previous = pendingLiveInStreamBreakItems.put(eventMessageId, breakItem);
        if (previous != null) {
            Log.d(TAG, "duplicate LiveInStreamBreakItem detected. Id=" + eventMessageId);
        }

        Log.d(TAG, "Creating liveInStreamBreakItemCreatedEventFor id=" + breakItem.getId());
        // Recording the id keeps later manifest refreshes that repeat the same event from
        // recreating the break once it has left the pending map.
        addToRecentlyCreatedIDs(eventMessageId);
        vdmsPlayer.logEvent(new LiveInStreamBreakItemCreatedEvent(breakItem));
    }

    @Override
    public void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {
        // the manifest comes with the timeline's window
        sourceInfoProcessor.onSourceInfoRefreshed(mediaSource, timeline, timeline.isEmpty() ? null : timeline.getWindow(0, new Timeline.Window()).manifest);
    }

    private boolean isVDMSPlayerLive() {
        return vdmsPlayer.isLive();
    }


    // Stores the state of the OM enabled flag.
    // When the flag is disabled,
    // and the previous state was enabled,
    // then fire a one time OMDisabledEvent.
    private boolean isOMEnabledAndPossiblyEmitOMDisabledEvent() {
        boolean isOMEnabled = vdmsPlayer.isOMEnabled();
        // priorIsOMEnabled is null until the first call, so the event fires only on a seen change
        // from enabled to disabled, never on the first check.
        if (priorIsOMEnabled != null && priorIsOMEnabled && !isOMEnabled) {
            vdmsPlayer.logEvent(new OMDisabledEvent());
        }
        priorIsOMEnabled = isOMEnabled;
        return vdmsPlayer.isOMEnabled();
    }


    // Ends the current break, if any, and starts the break whose ad event is found in the period.
    public void discontinuityWithPeriod(Period period, int reason) {
        playbackProcessor.discontinuityWithPeriod(period, reason);
    }

    // Returns an ad EventMessage contained in the period
    // Returns null if none exist
    private EventMessage findAdEventMessage(Period period) {
        // Only the first event stream with the break scheme is considered; later matching streams
        // in the period are never checked.
        for (EventStream es : period.eventStreams) {
            if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                // Exactly one event per stream is expected; zero or several events mean the period
                // yields no ad event.
                if (es.events.length != 1) {
                    Log.w(TAG, "Expected 1 eventMessage in es.events. Found: " + es.events.length + "es.id()=" + es.id());
                    return null;
                }
                EventMessage event = es.events[0];
                if (!UPLYNK_LIVE_BREAK_SCHEME.equals(event.schemeIdUri)) {
                    return null;
                }
                return event;
            }
        }
        return null;
    }

    private void addToRecentlyCreatedIDs(long id) {
        // if the list is full, remove the last item
        if (recentlyCreatedIDs.size() >= MAX_SIZE_RECENTLY_CREATED_IDS) {
            recentlyCreatedIDs.removeLast();
        }

        recentlyCreatedIDs.addFirst(id);
    }

    private void assertMainThread() {
        // Every state-changing entry point calls this, so calling from a background thread throws
        // instead of racing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("not on main thread");
        }
    }


    class SourceInfoProcessor {

        public void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline, Object manifest) {
            Log.d(TAG, "onSourceInfoRefreshed");
            // Only DASH manifests carry the event streams read here; any other manifest is
            // ignored.
            if (!(manifest instanceof DashManifest)) {
                return;
            }
            final DashManifest std = ((DashManifest) manifest);
            // Logging runs on the calling thread; the break state itself is only changed in the
            // posted task.
            logManifestPeriodAndEventIds(std);
            handler.post(() -> mainThreadOnSourceInfoRefreshed(mediaSource, timeline, std));
        }

        // Log all events `urn:uplynk:ad-data:preplay:v2` and their associated periods.
        // allows for verbose visual inspection of a recently arrived manifest.
        private void logManifestPeriodAndEventIds(DashManifest std) {
            int periodCount = std.getPeriodCount();
            Log.d(TAG, "PLPL onSourceInfoRefresh manifest received. Listing periods and events");
            for(int i = 0; i < periodCount; i++) {
                Period period = std.getPeriod(i);
                for (EventStream es : period.eventStreams) {
                    if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                        for (EventMessage eventMessage : es.events) {
                            Log.d(TAG, "PLPL Period id =" + period.id + " event.id=" + eventMessage.id);
                        }
                    }
                }
            }
        }

        private void mainThreadOnSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline, DashManifest std) {
            assertMainThread();
            // This call also records the OM flag, so a disabled flag both stops break creation and
            // may emit the disabled event.
            if (!isOMEnabledAndPossiblyEmitOMDisabledEvent()) {
                return;
            }

            // Once playback has begun, breaks are only created for live streams
            if (vdmsPlayer.hasPlaybackBegun() && !isVDMSPlayerLive()) {
                return;
            }
            Log.d(TAG, "mainThreadOnSourceInfoRefreshed");
            maybeCreateLiveInStreamBreakItem(std);
        }

        private void maybeCreateLiveInStreamBreakItem(DashManifest std) {
            int periodCount = std.getPeriodCount();
            for(int i = 0; i < periodCount; i++) {
                Period period = std.getPeriod(i);
                for (EventStream es : period.eventStreams) {
                    if (UPLYNK_LIVE_BREAK_SCHEME.equals(es.schemeIdUri)) {
                        maybeCreateLiveInStreamBreakItem(es);
                        break; //break out of the inner for loop.
                              //Only the first matching event stream of each period is used
                    }
                }
            }
        }

        private void maybeCreateLiveInStreamBreakItem(EventStream es) {
            if (es.events.length != 1) {
                Log.w(TAG, "Expected 1 eventMessage in es.events. Found: " + es.events.length + "es.id()=" + es.id());
                return;
            }
            EventMessage eventMessage = es.events[0];
            maybeCreateLiveInStreamBreakItemFrom(eventMessage);
        }

        private void maybeCreateLiveInStreamBreakItemFrom(EventMessage eventMessage) {
            // Don't create a duplicate LiveInStreamBreakItem for the current breakItem. If
            // the id is the same, its a duplicate.
            if (liveInStreamBreakItem != null && liveInStreamBreakItem.getLongId() == eventMessage.id) {
                return;
            }

            // Don't create a duplicate LiveInStreamBreakItem for recently created breaks
            if (recentlyCreatedIDs.contains(eventMessage.id)) {
                Log.d(TAG, "PLPL recentlyStartedIDs contains-skipping creationg of" +
                        " id=" + eventMessage.id);
                return;
            }

            createLiveInStreamBreakItem(eventMessage);
        }
    }

    class PlaybackProcessor  {

        void discontinuityWithPeriod(Period period, int reason) {
            assertMainThread();
            // Every discontinuity ends the current break, even when the stream is not live or the
            // new period holds no ad.
            if (liveInStreamBreakItem != null) {
                vdmsPlayer.logEvent(new LiveInStreamBreakItemEndedEvent(liveInStreamBreakItem));
            }
            liveInStreamBreakItem = null;
            if (!isOMEnabledAndPossiblyEmitOMDisabledEvent()) {
                return;
            }
            // ad events are only looked up for live streams
            if (!isVDMSPlayerLive()) {
                return;
            }

            final EventMessage eventMessage = findAdEventMessage(period);
            if (eventMessage == null) {
                Log.d(TAG, "PLPL discontinuityWithPeriod " + period.id + " reason =" + reason + " period=" + period + " no ad events found");
                return;
            }
            Log.d(TAG, "PLPL discontinuity " + "period.id=" + period.id + " event.id=" + eventMessage.id);

            onDashAdMetadata(eventMessage);
        }


        // Called when an ad is actually starting to playback.
        // Makes the matching pending item the current break, removes it and all previous items
        // from the pending items, and logs the break started event.
        void onDashAdMetadata(EventMessage eventMessage) {
            Log.d(TAG, "onDashAdMetadata for ad " + "event.id=" + eventMessage.id);
            final long eventMessageId = eventMessage.id;
            // If no pending item exists for the event, create it on the fly
            LiveInStreamBreakItem item = pendingLiveInStreamBreakItems.get(eventMessageId);
            if (item == null) {
                Log.w(TAG, "late creation of LiveInStreamBreakItem:" + eventMessageId);
                // Creation is skipped when the id was created recently, so the second lookup may
                // still return null.
                createLiveInStreamBreakItem(eventMessage);
                item = pendingLiveInStreamBreakItems.get(eventMessageId);
            }
            // Creation is skipped for recently created ids
            if (item == null) {
                return;
            }

            // Set before the removal below, because that removal drops this item from the pending
            // map.
            liveInStreamBreakItem = item;
            // Ad period must be actually starting to playback,
            // So we can now remove all items from the set up to and including the current ad item
            removePendingUpToInclusive(eventMessageId);
            Log.d(TAG, "Creating LiveInStreamBreakItemStartedEvent for id=" + liveInStreamBreakItem.getId());
            // Audio level and playback position are captured at the moment the break starts.
            LiveInStreamBreakItemStartedEvent playEvent = new LiveInStreamBreakItemStartedEvent(liveInStreamBreakItem, vdmsPlayer.getAudioLevel(), vdmsPlayer.getCurrentPositionMs());
            vdmsPlayer.logEvent(playEvent);
        }
    }
}
