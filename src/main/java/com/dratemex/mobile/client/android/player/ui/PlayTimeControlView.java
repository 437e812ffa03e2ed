/*
 * Shows a playback time label that follows a bound player: for on-demand content it shows elapsed
 * position over duration, and for live content with scrubbing allowed it shows how far the viewed
 * point lags the wall clock as a negative offset, blank within four seconds. bind moves the
 * play-time, playback-event and scrub listeners from the old player to the new one, recomputes the
 * live flag and event start, and sets the first text. The three inner listeners share this view's
 * scrub and position fields: scrub callbacks record the scrub point and pause tick updates, and
 * play-time ticks add up time played since that scrub to place the live time.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

/**
 *  Allows you to display the current 'time remaining' or elapsed seconds for VOD or a 'live' timer for live content.
 */
public class PlayTimeControlView extends AppCompatTextView implements IPlayerControl {

    /**
     * Kept as fields so bind can remove these exact instances from the previous player.
     */
    private final PlaybackPlayTimeChangedListener playbackPlayTimeChangedListener = new PlaybackPlayTimeChangedListener();
    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();
    private final ScrubEventListener scrubEventListener = new ScrubEventListener();
    private VDMSPlayer player;
    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    /**
     * Latest duration in milliseconds, reused as the duration while scrubbing.
     */
    private long maxPlayTime;
    private boolean isLive;
    private long startTimeSec;
    /**
     * Tolerance in seconds for treating two live times as equal.
     */
    private final long FOUR_SEC = 4;

    /**
     * -1 marks no scrub or tick seen yet; bind seeds live text only while both are still -1.
     */
    private long lastScrubEndTimeSec = -1;
    private long lastPlayPositionSec = -1;
    /**
     * Seconds of play added up since the last scrub or reset.
     */
    private long positionSinceLastScrubSec;
    private long seekBarLength;
    private boolean liveScrubbingAllowed = false;

    public PlayTimeControlView(Context context) {
        this(context, null);
    }

    public PlayTimeControlView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet,0);
    }

    public PlayTimeControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            // Layout preview: isLive is false here, so the text becomes "00:10 / 00:25".
            setPlaybackText(10000, 25000);
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Unbinding old player if there was one
        if (this.player != null) {
            // Detaching before the field is replaced stops the old player from driving this view.
            this.player.removePlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
            this.player.removePlaybackEventListener(playbackEventListener);
            playerScrubManager.removeListener(this.player, scrubEventListener);
        }
        // Binding new player
        this.player = player;
        if (this.player == null) {
            if (!isInEditMode()) {
                // Hide the view when no player is bound, except in edit mode
                setVisibility(GONE);
            }
            return;
        }

        // Must run before any text is set, because setPlaybackText reads isLive.
        calculateIsLiveAndStartTime();
        setVisibility(!player.isLive() || liveScrubbingAllowed ? VISIBLE : GONE);

        if (isLive) {
            long currentSeconds = getCurrentSystemTimeInSec();
            if (lastPlayPositionSec == -1 && lastScrubEndTimeSec == -1) {
                // Equal values give a zero difference, so formatLiveTime returns an empty string.
                setPlaybackText(currentSeconds, currentSeconds);
            }
        } else {
            setPlaybackText(player.getCurrentPositionMs(), player.getDurationMs());
        }

        player.addPlaybackPlayTimeChangedListener(playbackPlayTimeChangedListener);
        player.addPlaybackEventListener(playbackEventListener);
        playerScrubManager.addListener(this.player, scrubEventListener);
    }

    protected void setPlaybackText(long currentPositionMs, long durationMs) {
        setText(isLive ? formatLiveTime(currentPositionMs, durationMs) : formatTimeRemaining(currentPositionMs, durationMs));
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, currentPositionMs, durationMs);
    }

    private String formatLiveTime(long currentPositionTimeMs, long durationTimeMs) {
        // If the difference between event current time and event duration time is less
        // than the hardcoded FOUR_SEC value, we send an empty string to the time view.
        if (Math.abs(currentPositionTimeMs - durationTimeMs) < FOUR_SEC * 1000) {
            return "";
        }
        // For example, a duration 90000 ms past the position gives 90 seconds, shown as "-01:30".
        return "-" + formatTime((int) Math.abs((durationTimeMs - currentPositionTimeMs) / 1000));
    }

    private String formatTimeRemaining(long currentPositionTimeMs, long durationTimeMs) {
        // Whole seconds after truncation; 999 ms becomes 0, which shows "00:00" with no duration.
        int currentPositionTimeSeconds = (int) currentPositionTimeMs / 1000;
        int durationTimeSeconds = (int) durationTimeMs / 1000;

        if (currentPositionTimeSeconds <= 0) {
            return "00:00"; // default for time remaining
        }

        return formatTime(currentPositionTimeSeconds) + " / " + formatTime(durationTimeSeconds);
    }

    /**
     * Hours appear only when nonzero and are not padded: 3725 gives "1:02:05", 90 gives "01:30".
     */
    private String formatTime(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / (60 * 60);
        return (hours > 0 ? String.valueOf(hours) + ":" : "") +
                String.format("%02d:%02d", minutes, seconds);
    }

    private void updateVisibility() {
        if (player == null) {
            return;
        }
        // Same rule as in bind: live content is hidden unless live scrubbing is allowed.
        setVisibility(player.isLive() && !liveScrubbingAllowed ? GONE : VISIBLE);
    }

    /**
     * Resets the tracked play position and moves the last scrub position to the end of the seek bar.
     */
    public void resetPlay() {
        lastPlayPositionSec = 0;
        positionSinceLastScrubSec = 0;
        // With the scrub end at the seek bar end, the "not at the end" checks fail, so live ticks
        // fall back to the wall clock.
        lastScrubEndTimeSec = seekBarLength;
        // (0, 0) gives an empty string for live content and "00:00" otherwise.
        setPlaybackText(lastPlayPositionSec, lastPlayPositionSec);
    }

    class PlaybackPlayTimeChangedListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener.Base {

        private PlaybackPlayTimeChangedListener() {}

        @Override
        public void onPlayTimeChanged(long totalPlayedMediaTimeMs, long totalMediaDurationMs) {
            if (player == null) {
                return;
            }

            updateVisibility();

            long currentTimeSec = 0;
            // Live time defaults to now and is replaced only when the tracked position has
            // drifted.
            if (isLive) {
                final long nowSec = getCurrentSystemTimeInSec();
                currentTimeSec = nowSec;
                final long totalPlayedMediaTimeSec = totalPlayedMediaTimeMs / 1000;

                // Track the position since the last scrub while playback is running
                if (totalPlayedMediaTimeSec > 0 && player.hasPlaybackBegun()) {
                    // Adds the played seconds reported since the previous tick.
                    positionSinceLastScrubSec += (totalPlayedMediaTimeSec - lastPlayPositionSec);

                    // For example, start 1000, scrub end 200 and 30 seconds played target 1230;
                    // with now at 1500 the gap is 270, and a seek bar of 500 leaves 300 past the
                    // scrub, so 1230 is used and "-04:30" is shown.
                    if (Math.abs((startTimeSec + lastScrubEndTimeSec + positionSinceLastScrubSec) - currentTimeSec) > FOUR_SEC) {
                        // If time only needs updating if user hasn't scrubbed to the end (within error margin)
                        if (seekBarLength - lastScrubEndTimeSec > FOUR_SEC) {
                            currentTimeSec = startTimeSec + lastScrubEndTimeSec + positionSinceLastScrubSec;
                        }
                    }
                }

                // Stored on every live tick so the next delta is measured from here, counted or
                // not.
                lastPlayPositionSec = totalPlayedMediaTimeSec;

                // Now becomes the duration and the chosen time the position, both in milliseconds,
                // as formatLiveTime expects.
                totalMediaDurationMs = nowSec * 1000;
                totalPlayedMediaTimeMs = currentTimeSec * 1000;

            }

            maxPlayTime = totalMediaDurationMs;

            // During a scrub the scrub callbacks own the text; ticks update only maxPlayTime.
            if (!scrubEventListener.isScrubbing) {
                setPlaybackText(totalPlayedMediaTimeMs, totalMediaDurationMs);
            }
        }
    }

    class PlaybackEventListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        private PlaybackEventListener() {}

        @Override
        public void onPlaying() {
            super.onPlaying();

            if (player == null) {
                return;
            }
            updateVisibility();

            long mediaDurationMs;
            long totalPlayedMediaTimeMs;

            if (isLive) {
                // Holds seconds until it is converted to milliseconds below.
                maxPlayTime = getCurrentSystemTimeInSec();
                long playedTimeSec = maxPlayTime;

                // If time only needs updating if user hasn't scrubbed to the end (within error margin)
                if (lastScrubEndTimeSec > 0 && seekBarLength - lastScrubEndTimeSec > FOUR_SEC) {
                    playedTimeSec = startTimeSec + lastScrubEndTimeSec;
                }

                maxPlayTime = maxPlayTime * 1000;
                mediaDurationMs = maxPlayTime;
                totalPlayedMediaTimeMs = playedTimeSec * 1000;
            } else {
                maxPlayTime = player.getDurationMs();
                mediaDurationMs = maxPlayTime;
                totalPlayedMediaTimeMs = player.getCurrentPositionMs();
            }
            if (!scrubEventListener.isScrubbing) {
                setPlaybackText(totalPlayedMediaTimeMs, mediaDurationMs);
            }
        }
    }

    /**
     * Each callback stores the scrub point and clears the accumulated play, so later ticks count
     * from the new point.
     */
    class ScrubEventListener implements PlayerScrubManager.PlayerScrubListener {

        private boolean isScrubbing;

        private ScrubEventListener() {}

        @Override
        public void onScrubStart(long scrubTimeMs,
                                 long seekBarLengthMs) {
            lastScrubEndTimeSec = scrubTimeMs;
            positionSinceLastScrubSec = 0;
            // Live text adds the event start to the scrub point and converts to milliseconds;
            // maxPlayTime serves as the duration.
            setPlaybackText(isLive ? (lastScrubEndTimeSec + startTimeSec) * 1000 : scrubTimeMs, maxPlayTime);
            // Set after the text so play-time and onPlaying updates stop until onScrubEnd.
            isScrubbing = true;
            seekBarLength = seekBarLengthMs;
        }

        @Override
        public void onScrubProgress(long scrubTimeMs,
                                    long seekBarLengthMs) {
            lastScrubEndTimeSec = scrubTimeMs;
            positionSinceLastScrubSec = 0;
            setPlaybackText(isLive ? (lastScrubEndTimeSec + startTimeSec) * 1000 : scrubTimeMs, maxPlayTime);
            seekBarLength = seekBarLengthMs;
        }

        @Override
        public void onScrubEnd(long scrubTimeMs,
                               long seekBarLengthMs) {
            lastScrubEndTimeSec = scrubTimeMs;
            positionSinceLastScrubSec = 0;
            setPlaybackText(isLive ? (lastScrubEndTimeSec + startTimeSec) * 1000 : scrubTimeMs, maxPlayTime);

            isScrubbing = false;
            // A zero base makes the next tick's delta equal its full reported played seconds.
            lastPlayPositionSec = 0; // reset lastPlayPositionSec
            seekBarLength = seekBarLengthMs;
        }
    }

    private void calculateIsLiveAndStartTime() {
        if (player != null) {
            MediaItem currentMediaItem = player.getCurrentMediaItem();
            // A missing media item counts as no live scrubbing.
            liveScrubbingAllowed = currentMediaItem != null ? currentMediaItem.isLiveScrubbingAllowed() : false;
            // Live content without scrubbing keeps isLive false and is formatted as on-demand time
            // while hidden.
            isLive = player.isLive() && liveScrubbingAllowed;
            if (isLive) {
                // Only refreshed for live items; otherwise the previous start is kept.
                startTimeSec = currentMediaItem.getEventStart();
            }
        }
    }

    private long getCurrentSystemTimeInSec() {
        // Whole seconds since the epoch, truncated.
        return System.currentTimeMillis() / 1000;
    }
}
