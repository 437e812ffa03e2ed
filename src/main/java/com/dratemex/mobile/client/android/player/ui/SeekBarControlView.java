/*
 * A seek bar for a bound player that shows the playback position, marks ad breaks, and turns user
 * drags into player seeks. It uses two kinds of units. For on-demand content, progress and max are
 * player milliseconds. For live content with scrubbing allowed, they are seconds since the event
 * start, and max grows with wall-clock time. Play-time updates drive setSeekbar, QoS seek events
 * time a scrub for telemetry, and content changes refresh the ad markers. A touch pauses playback
 * and records the start position, and the release seeks and resumes playback if it was playing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.BaseOnSeekBarChangeListener;
import com.dratemex.mobile.client.android.player.ui.widget.MarkedSeekBar;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SeekBarControlView
        extends MarkedSeekBar
        implements IPlayerControl {
    /**
     * Null while unbound; every listener and touch handler checks it before using the player.
     */
    private VDMSPlayer player;
    private final PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener();
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();
    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    private final SeekScrubReporter seekScrubReporter = new SeekScrubReporter();
    private final PlaybackEventListenerImpl playbackEventListenerImpl = new PlaybackEventListenerImpl();
    /**
     * -1 in both means no scrub from this bar is in flight. startPosition is set on touch start,
     * startSeekTime on the player's seek start, and both are cleared on seek complete and on
     * rebind.
     */
    private long startSeekTime = -1;
    private long startPosition = -1;
    /**
     * Event start in seconds, updated only while live; it is subtracted for bar values and added
     * back when seeking.
     */
    private long startTimeSec;
    /**
     * Seconds played since the live counter was last re-based; added to lastScrubEndTime to get
     * live progress.
     */
    private long positionSinceLastScrubSec = 0;
    /**
     * Base that live progress counts up from. Touch handlers set it to the bar's progress, and
     * resetPlay sets it to the current wall-clock second.
     */
    private long lastScrubEndTime = -1;
    /**
     * Last live play position in seconds; -1 means no sample yet, so the next delta counts as
     * zero.
     */
    private long lastPlayPosition = -1;
    /**
     * True only when the player is live and the media item allows live scrubbing; it selects the
     * seconds-based units.
     */
    private boolean isLive = false;
    private boolean liveScrubbingAllowed = false;
    private static final long ONE_SECOND = TimeUnit.SECONDS.toMillis(1);
    private static final long TEN_SECONDS = TimeUnit.SECONDS.toMillis(10);

    /**
     * True from touch start until the matching seek completes, so seeks from other sources are not
     * logged as scrubs.
     */
    private boolean hasOurSeekStarted() {
        return startPosition != -1;
    }

    private void resetSeek() {
        startSeekTime = -1;
        startPosition = -1;
    }

    /**
     * Runs on every bind and every progress change, so the bar stays disabled whenever there is no
     * player or an ad is playing.
     */
    private void updateSeekbarForAds() {
        // content type 1 is an ad
        setEnabled(player != null && player.getCurrentContentType() != 1);
        updatePlayerAdBreaks();
    }

    @Override
    public void drawableStateChanged() {
        // Must follow super, which applies the state-dependent progress alpha; setting it
        // afterwards overrides that value.
        super.drawableStateChanged();
        final Drawable progressDrawable = getProgressDrawable();
        if (!isEnabled() && progressDrawable != null) {
            // Keep the progress drawable fully opaque while disabled.
            progressDrawable.setAlpha(255);
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // listener cleanup from old player
        if (this.player != null) {
            this.player.removePlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
            this.player.removeQoSEventListener(seekScrubReporter);
            this.player.removePlaybackEventListener(playbackEventListenerImpl);
        }

        // Drops any scrub from the old player so its seek completion is not logged against the new
        // one.
        resetSeek();

        this.player = player;

        // Runs before the null check, so unbinding also disables the bar and clears the markers.
        updateSeekbarForAds();

        if (null == player) {
            setOnClickListener(null);
            return;
        }

        calculateIsLiveAndStartTime();
        // Live content without scrubbing hides the bar entirely.
        setVisibility((liveScrubbingAllowed || !player.isLive()) ? View.VISIBLE : View.GONE);
        if (isLive) {
            // Seeds the live bar only when there is no play sample and no scrub end, placing it at
            // the edge. For example, an event that started 3600 s ago gives progress 3600 and max
            // 3600.
            if(lastPlayPosition == -1 && lastScrubEndTime == -1) {
                long currentSystemTimeInSec = getCurrentSystemTimeInSec();
                setSeekbar((int)(currentSystemTimeInSec - startTimeSec) , (int)(currentSystemTimeInSec - startTimeSec));
            }
        } else {
            // On-demand milliseconds are cast to int for the bar.
            setSeekbar((int) player.getCurrentPositionMs(), (int) player.getDurationMs());
        }

        // Listeners are added only after the initial state is set, so the first callback sees
        // consistent fields.
        player.addPlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
        player.addQoSEventListener(seekScrubReporter);
        player.addPlaybackEventListener(playbackEventListenerImpl);
    }

    /**
     * Takes progress and max in the bar's current units, seconds for live and milliseconds
     * otherwise.
     */
    private void setSeekbar(int progress, int max) {
        // Avoid a zero max when neither progress nor duration is known.
        if (progress == 0 && max == 0) {
            setMax(1);
            setProgress(0);
        } else {
            setMax(max);
            setProgress(progress);
        }
        // Receives the raw values, so in the 0/0 case it sees 0 and 0 rather than the max of 1.
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, progress, max);
        // Fires when progress is at least one second and no more than one second past a multiple of
        // ten seconds, in the bar's units. For example, 20500 ms fires (remainder 500) and 25000 ms
        // does not (remainder 5000).
        long oneUnit = isLive ? 1 : ONE_SECOND;
        long tenUnits = isLive ? 10 : TEN_SECONDS;
        if (progress >= oneUnit && (progress % tenUnits) <= oneUnit) {
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Adapts the player's ad break provider to MarkedSeekBar's interface, and clears the markers
     * when there is no player or no provider.
     */
    private void updatePlayerAdBreaks() {
        if (player == null) {
            setAdBreaksManager(null);
            return;
        }
        final VDMSPlayer.AdBreaksProvider adBreaks = player.getAdBreaks();
        if (adBreaks == null) {
            setAdBreaksManager(null);
            return;
        }

        setAdBreaksManager(new AdBreaksProvider() {
            @Override
            public boolean hasWatchedAdBreak(Integer adBreakTime) {
                return adBreaks.hasWatchedAdBreak(adBreakTime);
            }

            @Override
            public List<Integer> getAdBreaksTime() {
                return adBreaks.getAdBreaksTime();
            }
        });
    }

    /**
     * Called reflectively by SeekBarLiveBadgeControlView after it jumps to the live edge. It puts
     * the bar at the edge with progress equal to max, and clears the play tracking so the next
     * sample adds no delta.
     */
    public void resetPlay() {
        resetSeek();
        lastPlayPosition = -1;
        positionSinceLastScrubSec = 0;
        lastScrubEndTime = getCurrentSystemTimeInSec();
        setSeekbar((int)(lastScrubEndTime - startTimeSec), (int)(lastScrubEndTime - startTimeSec));
    }

    /**
     * Does nothing without a player. liveScrubbingAllowed is false when there is no media item,
     * and startTimeSec keeps its old value unless the content is live.
     */
    private void calculateIsLiveAndStartTime() {
        if (player != null) {
            MediaItem currentMediaItem = player.getCurrentMediaItem();
            liveScrubbingAllowed = currentMediaItem != null ? currentMediaItem.isLiveScrubbingAllowed() : false;
            isLive = player.isLive() && liveScrubbingAllowed;
            if (isLive) {
                startTimeSec = currentMediaItem.getEventStart();
            }
        }
    }

    private long getCurrentSystemTimeInSec() {
        // Integer division truncates to whole seconds, matching startTimeSec.
        return System.currentTimeMillis() / 1000;
    }

    public SeekBarControlView(Context context) {
        this(context, null);
    }

    public SeekBarControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installed once, it reads the player field at call time, so it follows every rebind.
        setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener() {
            // Records whether playback was playing or complete at touch start, which decides
            // whether the release resumes it.
            private boolean playWhenScrubComplete;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                updateSeekbarForAds();
                if (null == player) {
                    return;
                }
                // Any progress change, from the user or from setSeekbar, re-bases the live counter
                // on the new value, folding the accumulated seconds into lastScrubEndTime.
                lastScrubEndTime = seekBar.getProgress();
                positionSinceLastScrubSec = 0;
                if (fromUser) {
                    // Only user drags reach the scrub manager; programmatic updates do not.
                    playerScrubManager.onScrubProgress(player, progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);

                // Clears any earlier unfinished scrub before a new one starts.
                resetSeek();
                if (null == player) {
                    return;
                }

                startPosition = seekBar.getProgress();
                lastScrubEndTime = seekBar.getProgress();
                positionSinceLastScrubSec = 0;

                playerScrubManager.onScrubStart(player, startPosition, seekBar.getMax());

                // A completed video counts too, so releasing the bar replays from the new
                // position.
                playWhenScrubComplete = player.getEngineState().inPlayingState() || player.getEngineState().inCompleteState();
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                if (null == player) {
                    resetSeek();
                    return;
                } //player unbound!

                // In the bar's units, so seconds from the event start when live.
                final long progress = seekBar.getProgress();


                playerScrubManager.onScrubEnd(player, progress, seekBar.getMax());

                lastScrubEndTime = progress;
                positionSinceLastScrubSec = 0;
                // Makes the first play sample after the seek add no delta, instead of counting the
                // jump as played time.
                lastPlayPosition = -1;
                // For example, a live progress of 1800 with startTimeSec 1000000 seeks to 1001800
                // s, sent as 1001800000 ms.
                final long seekPosition = isLive ? progress + startTimeSec : progress;

                if (isLive) {
                    //seek has to be in millisec in case of live
                    player.seek(seekPosition * 1000);
                } else {
                    player.seek(seekPosition);
                }

                // The flag is cleared before play so a later scrub starts from a fresh state.
                if (playWhenScrubComplete) {
                    playWhenScrubComplete = false;
                    player.play();
                }
            }
        });
    }

    /**
     * A new item can carry different ad breaks, so the markers are rebuilt.
     */
    class PlaybackEventListenerImpl extends PlaybackEventListener.Base {
        private PlaybackEventListenerImpl() {}

        @Override
        public void onContentChanged(int currentMediaItemIndex, MediaItem mediaItem, BreakItem breakItem) {
            updatePlayerAdBreaks();
        }
    }

    class SeekScrubReporter extends QoSEventListener.Base {
        private SeekScrubReporter() {}

        @Override
        public void onSeekStart(final long fromPositionMS, final long toPositionMS) {
            super.onSeekStart(fromPositionMS, toPositionMS);
            // Only stamps the time when this bar started the seek; later player seeks leave it
            // untouched.
            if(hasOurSeekStarted()) {
                // Track time, last scrub start transition to infer scrub latency.
                startSeekTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onSeekComplete(final long toPositionMS) {
            // Logs only while bound and visible, measuring latency from the stamped seek start.
            if (null != player && getVisibility() == VISIBLE && hasOurSeekStarted()) {
                final long seekCompletedTime = SystemClock.elapsedRealtime();
                final long latency = seekCompletedTime - startSeekTime;

                uiTelemetryManager.logPlaybackScrub(player, latency, startPosition, toPositionMS);
            }
            // Runs on every completion, so only the first seek after a touch is attributed to it.
            resetSeek();
        }
    }

    class PlaybackPlayTimeChangedListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener.Base {
        private PlaybackPlayTimeChangedListener() {}

        @Override
        public void onPlayTimeChanged(long currentPositionMS, long durationMS) {
            if (null == player) { return; }

            setVisibility((liveScrubbingAllowed || !player.isLive()) ? View.VISIBLE : View.GONE);
            if(isLive){
                // Worked case: lastPlayPosition 100 and a sample of 105000 ms give 105 s. That is
                // a delta of 5, so with lastScrubEndTime 1800 the progress becomes 1805.
                long playPositionSec = currentPositionMS / 1000;
                long scrubDelta = lastPlayPosition == -1 ? 0 : (playPositionSec - lastPlayPosition);
                positionSinceLastScrubSec += scrubDelta;
                // live content  duration of the seekbar is same as diff between system time and start time which is the current time maintained by this seekbar
                currentPositionMS = lastScrubEndTime + positionSinceLastScrubSec;
                // Max is recomputed from the wall clock on each tick, so the live bar keeps
                // growing.
                durationMS = getCurrentSystemTimeInSec() - startTimeSec;
                lastPlayPosition = playPositionSec;
            }
            // Live values here are seconds despite the parameter names.
            setSeekbar((int)currentPositionMS, (int)durationMS);
            // Buffered duration, converted to the bar's own units, is added to the position: the
            // scrub-based value in seconds for live, player milliseconds otherwise.
            setSecondaryProgress((int)(isLive ? currentPositionMS + player.getBufferedDurationMs() / 1000 : player.getCurrentPositionMs() + player.getBufferedDurationMs()));
        }
    }
}
