/*
 * Stamps player telemetry events with the current player and video sessions and forwards them to a
 * TelemetryEventBroadcaster. onEvent moves work onto the main thread before any session state is
 * touched. Each event that is not VIDEO_API then goes through three steps in order:
 * beforePublishEvent updates the sessions from the event and attaches them, publishEvent first
 * flushes matching queued VIDEO_API events and then broadcasts, and afterPublishEvent swaps in
 * fresh session or segment objects. VIDEO_API events wait in eventList until a VIDEO_PREPARING,
 * VIDEO_STARTED or VIDEO_ERROR event for the same media item arrives. The sessions, segments and
 * queue can be written to and restored from a Parcel, but the broadcaster cannot.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stateful decorator that decorates events with the current sessions and forwards them
 * to the TelemetryEventBroadcaster
 *
 */
public class TelemetryEventDecorator implements Parcelable {

    /**
     * Handler() with no arguments binds to the looper of the thread that constructs this object,
     * so work posted from onEvent runs on that thread.
     */
    private final transient Handler mHandler = new Handler();

    /**
     * Mutable state for the current player, the current video, and the network segments downloaded
     * since the last VIDEO_PROGRESS event. afterPublishEvent replaces each with a new object when
     * its span ends.
     */
    private PlayerSession playerSession = new PlayerSession();
    private VideoSession videoSession = new VideoSession();
    private SegmentContainer segmentContainer = new SegmentContainer();

    /**
     * VIDEO_API events held back until a playback event for the same media item arrives; see
     * handleDoubleTriggerEvent.
     */
    private List<TelemetryEvent> eventList = new LinkedList<>();

    /**
     * Not written to a Parcel, so an instance built by CREATOR has no broadcaster until
     * setTelemetryEventBroadcaster is called, and it must get one before any event is published.
     */
    private transient TelemetryEventBroadcaster telemetryEventBroadcaster;

    private static String TAG = TelemetryEventDecorator.class.getSimpleName();

    public SegmentContainer getSegmentContainer() {
        return segmentContainer;
    }

    public TelemetryEventDecorator(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    public void setTelemetryEventBroadcaster(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    /**
     * Processes the TelemetryEvent on the main thread and sends the decorated event to the
     * TelemetryEventBroadcaster
     *
     * @param event TelemetryEvent; events that are null or have no type are ignored.
     */
    public void onEvent(final TelemetryEvent event) {
        // Null events and events without a type are dropped before any session state is touched.
        if (event == null || event.type() == null) {
            return;
        }

        // On the main thread the event is handled synchronously. From any other thread it is
        // posted to mHandler, so sessions are updated and events broadcast on one thread in
        // posting order.
        if (isOnMainThread()) {
            publishEventOnMainThread(event);
        } else if (event instanceof NetworkRequestEvent){
            mHandler.post(() -> publishEventOnMainThread(event));
        } else {
            mHandler.post(() -> publishEventOnMainThread(event));
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void publishEventOnMainThread(final TelemetryEvent event) {
        // VIDEO_API events skip decoration and broadcast here; they are stamped and sent only once
        // handleDoubleTriggerEvent finds a matching playback event. A type string that fromString
        // cannot map is not VIDEO_API, so it takes the publish path.
        if (TelemetryEventType.fromString(event.type()) == TelemetryEventType.VIDEO_API) {
            eventList.add(event);
        } else {
            // Order matters: sessions are updated and attached before the broadcast and replaced
            // only afterwards. The broadcast event therefore carries state that includes its own
            // changes; for example, a VIDEO_STARTED event is sent with an active video session.
            beforePublishEvent(event);
            publishEvent(event);
            afterPublishEvent(event);
        }
    }

    private void publishEvent(final TelemetryEvent event) {
        // Queued VIDEO_API events for this media item are broadcast before the triggering event
        // itself.
        handleDoubleTriggerEvent(event);
        telemetryEventBroadcaster.onEvent(event);
    }

    /**
     * Flushes queued VIDEO_API events whose media item equals that of a VIDEO_PREPARING,
     * VIDEO_STARTED or VIDEO_ERROR event. Each is stamped with the sessions as already updated by
     * beforePublishEvent. For example, with events queued for items A, B and A, a VIDEO_STARTED
     * for A broadcasts both A events in queue order and leaves only B queued.
     */
    private void handleDoubleTriggerEvent(final TelemetryEvent event) {
        TelemetryEventType type = TelemetryEventType.fromString(event.type());

        if ((
                type == TelemetryEventType.VIDEO_PREPARING ||
                        type == TelemetryEventType.VIDEO_STARTED ||
                        type == TelemetryEventType.VIDEO_ERROR) &&
                !eventList.isEmpty() &&
                event instanceof TelemetryEventWithMediaItem) {
            MediaItem mediaItem = ((TelemetryEventWithMediaItem)event).getMediaItem();

            // A trigger without a media item cannot be matched, so the queue is left untouched.
            if (mediaItem == null) {
                return;
            }

            // Iterator.remove drops matched events while walking the list without a
            // ConcurrentModificationException.
            Iterator<TelemetryEvent> iterator = eventList.iterator();
            while (iterator.hasNext()){
                TelemetryEvent e = iterator.next();
                if (mediaItem.equals(((TelemetryEventWithMediaItem)e).getMediaItem())) {
                    e.setPlayerSession(this.playerSession);
                    e.setVideoSession(this.videoSession);
                    telemetryEventBroadcaster.onEvent(e);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Updates playerSession and videoSession from the fields of the event's type, then attaches
     * both to the event. Each case casts to the class matching the type, so an event's type string
     * has to agree with its class. Types with no case, and types fromString cannot map, change
     * nothing but are still stamped.
     */
    private void beforePublishEvent(final TelemetryEvent event){
        TelemetryEventType type = TelemetryEventType.fromString(event.type());

        if (type != null) switch (type){
            case PLAYER_REQUESTED:
                final PlayerRequestedEvent prEvent = (PlayerRequestedEvent) event;
                playerSession.setTimeRequested(prEvent.getRequestedTimeMs());
                break;
            case PLAYER_INITIALIZED:
                final PlayerInitializedEvent piEvent = (PlayerInitializedEvent) event;
                playerSession.setTimeInitialized(piEvent.getInitializedTime());
                break;
            case VIDEO_PREPARING:
                final VideoPreparingEvent vpgEvent = (VideoPreparingEvent) event;
                videoSession.setAutoplay(vpgEvent.isAutoplay());
                break;
            case VIDEO_PREPARED:
                final VideoPreparedEvent vpdEvent = (VideoPreparedEvent) event;
                playerSession.setTimePrepared(vpdEvent.getPreparedTime());
                break;
            case PLAYER_LOADED:
                final PlayerLoadedEvent plEvent = (PlayerLoadedEvent) event;
                playerSession.setTimeLoaded(plEvent.getLoadedTimeMs());
                break;
            case PLAYER_RELEASED:
                final PlayerReleasedEvent prlEvent = (PlayerReleasedEvent) event;
                playerSession.setTimeReleased(prlEvent.getReleasedTimeMs());
                break;
            case PLAY_REQUESTED:
                final PlayRequestedEvent preqEvent = (PlayRequestedEvent) event;
                videoSession.setTimeVideoRequested(preqEvent.getRequestedTimeMs());
                break;
            case VIDEO_STARTED:
                videoSession.setActive(true);

                final VideoStartedEvent vStartEvent = (VideoStartedEvent) event;
                videoSession.setTimeVideoStarted(vStartEvent.getStartedTimeMs());
                break;
            case VIDEO_PROGRESS:
                final VideoProgressEvent vpEvent = (VideoProgressEvent) event;
                videoSession.setCurrentPositionMs(vpEvent.getCurrentPositionMs());
                // The segments gathered since the previous progress event ride along with this
                // one. afterPublishEvent then starts a fresh container, so each progress event
                // reports only its own interval.
                vpEvent.addSegmentInfos(segmentContainer.getAllSegments());
                break;
            case VIDEO_COMPLETED:
                // An ad's end leaves the session of the item, which plays on.
                if (!event.isPlayingAd()) {
                    videoSession.setActive(false);
                }
                break;
            case POPOUT_BEGIN:
                videoSession.setPopout(true);
                break;
            case NOT_IN_POPOUT:
                videoSession.setPopout(false);
                break;
            case VOLUME_CHANGE:
                final VolumeChangedEvent vcEvent = (VolumeChangedEvent) event;
                videoSession.setVolume(vcEvent.getVolumeEnd());
                break;
        }

        // Experience updates are matched by class rather than by type, so they apply whatever type
        // string they carry.
        if (event instanceof ExperienceUpdateEvent) {
            ExperienceUpdateEvent euEvent = (ExperienceUpdateEvent) event;
            videoSession.setExperienceName(euEvent.getExperienceName());
            videoSession.setExperienceMode(euEvent.getExperienceMode());
        }

        event.setPlayerSession(playerSession);
        event.setVideoSession(videoSession);
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public VideoSession getVideoSession() {
        return videoSession;
    }

    /**
     * Closes spans after the broadcast: a released player gets a new, empty session, and each
     * progress event starts a new segment container. Unmapped types only log.
     */
    private void afterPublishEvent(final TelemetryEvent event) {
        TelemetryEventType type = TelemetryEventType.fromString(event.type());
        if (type == null) {
            Log.d(TAG, "non-core event type");
            return;
        }
        switch (type) {
            case PLAYER_RELEASED:
                playerSession = new PlayerSession();
                break;
            case VIDEO_PROGRESS:
                segmentContainer = new SegmentContainer();
                break;
            case VIDEO_COMPLETED:
            case VIDEO_INCOMPLETE:
                // Both completed and incomplete playback end the video session, but an ad's end
                // does not. Only VIDEO_COMPLETED also clears the active flag first.
                if (!event.isPlayingAd()) {
                    videoSession = new VideoSession();
                }
                break;
        }
    }

    /**
     * Buffering and bitrate callbacks feed segmentContainer directly on the caller's thread, not
     * through mHandler. The collected segments are read by the next VIDEO_PROGRESS event.
     */
    public void onBufferStart() {
        segmentContainer.onBufferStart();
    }

    public void onBufferComplete() {
        segmentContainer.onBufferComplete();
    }

    public void onBitRateSample(long bytes, long durationMs, long bitrate, long timestamp) {
        segmentContainer.onSegmentDownloaded(bytes, durationMs, bitrate, timestamp);
    }

    /**
     * Returns null when there is no player session, as happens after unparcelling one that was
     * written as null.
     */
    public String getPlayerId() {
        if (playerSession == null) {
            return null;
        }
        return playerSession.getPlayerSessionId();
    }

    /**
     * Becomes true once VIDEO_STARTED is handled and is set false by a non-ad VIDEO_COMPLETED.
     */
    public boolean isSessionActive() {
        return videoSession.isActive();
    }

    /**
     * Discards queued VIDEO_API events without broadcasting them; the sessions are left as they
     * are.
     */
    public void clear() {
        eventList.clear();
    }

    /**
     * All parcelable operations assume that eventList holds parcelable objects.
     */
    protected TelemetryEventDecorator(final Parcel in) {
        // Fields must be read in the same order writeToParcel writes them. The broadcaster is not
        // restored, and mHandler binds to the thread running this constructor.
        playerSession = in.readParcelable(PlayerSession.class.getClassLoader());
        videoSession = in.readParcelable(VideoSession.class.getClassLoader());
        segmentContainer = in.readParcelable(SegmentContainer.class.getClassLoader());
        eventList = in.readArrayList(TelemetryEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(playerSession, flags);
        dest.writeParcelable(videoSession, flags);
        dest.writeParcelable(segmentContainer, flags);
        dest.writeList(eventList);

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Used by the framework to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<TelemetryEventDecorator> CREATOR = new Creator<TelemetryEventDecorator>() {
        @Override
        public TelemetryEventDecorator createFromParcel(Parcel in) {
            return new TelemetryEventDecorator(in);
        }

        @Override
        public TelemetryEventDecorator[] newArray(int size) {
            return new TelemetryEventDecorator[size];
        }
    };
}
