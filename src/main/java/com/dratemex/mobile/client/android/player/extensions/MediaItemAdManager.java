/*
 * Tracks which ad of a media item is playing and updates each break item's group key once that ad
 * ends or fails, listening to player state changes, errors and position discontinuities. Every
 * event runs the same update. It locates the current window's periods in the playlist timeline and
 * turns the player's per-period ad group index into an index into the item's break list. It then
 * compares that with the ad recorded earlier. The two playing-index fields carry that record
 * between events, with -1 meaning no ad is tracked.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public class MediaItemAdManager extends AbstractEventListener {
    private static final String TAG = MediaItemAdManager.class.getSimpleName();
    private final MediaItem<?, ?, ?, ?, ?, ?> mediaItem;
    private final MediaItemMediaSource mediaItemMediaSource;
    private final ExoPlayer exoPlayer;
    private int playingGroupIndex = -1;
    private int playingGroupItemIndex = -1;

    public MediaItemAdManager(MediaItem mediaItem, MediaItemMediaSource mediaItemMediaSource, ExoPlayer exoPlayer) {
        this.mediaItem = mediaItem;
        this.mediaItemMediaSource = mediaItemMediaSource;
        this.exoPlayer = exoPlayer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateBreakData(false);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, " onPlayerError " + error.getMessage());
        updateBreakData(true);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateBreakData(false);
    }

    private void updateBreakData(boolean isError) {
        //sum of the ad group counts of the periods before the current one
        int startGroupIndex = 0;
        final Timeline currentTimeline = MediaItemPlaylistMediaSource.getPlaylistTimeline(exoPlayer);
        // Events for non-playlist timelines or for windows of other media items return early,
        // leaving the recorded ad unchanged.
        if (!(currentTimeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline)) {
            return;
        }

        final MediaItemPlaylistMediaSource.MediaPlaylistTimeline mediaPlaylistTimehsline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) currentTimeline;
        if (!mediaPlaylistTimehsline.isPlayingMediaItem(exoPlayer.getCurrentWindowIndex(), mediaItem)) {
            return;
        }
        final List<Timeline.Period> windowPeriods = mediaPlaylistTimehsline.getWindowPeriods(this.exoPlayer.getCurrentWindowIndex());
        // Fetched with its uid (the true flag) so isSamePeriod has a uid to compare.
        final Timeline.Period currentPeriod = currentTimeline.getPeriod(exoPlayer.getCurrentPeriodIndex(), new Timeline.Period(), true);
        // Example: the window has periods A with 2 ad groups, B with 1, and C, and C is playing.
        // startGroupIndex becomes 3, so C's ad group 0 is break 3. If no period matches, the
        // groups of all periods are summed.
        for(Timeline.Period period : windowPeriods) {
            if(isSamePeriod(currentPeriod, period)) {
                break;
            }
            startGroupIndex += period.getAdGroupCount();
        }

        if (exoPlayer.isPlayingAd()) {
            final int currentGroupIndex = startGroupIndex + exoPlayer.getCurrentAdGroupIndex();
            // The first ad seen is only recorded. A later change of ad group or ad index means the
            // recorded ad has finished.
            if (playingGroupItemIndex == -1) {
                playingGroupIndex = currentGroupIndex;
                playingGroupItemIndex = exoPlayer.getCurrentAdIndexInAdGroup();
            } else if (currentGroupIndex != playingGroupIndex || exoPlayer.getCurrentAdIndexInAdGroup() != playingGroupItemIndex) {
                final List<BreakItem> breakItems = mediaItem.getBreaks().get(playingGroupIndex).getBreakItems();
                // An item index past the break's item list leaves state untouched, but the new ad
                // is still recorded below.
                if (breakItems != null && !breakItems.isEmpty() && playingGroupItemIndex < breakItems.size()) {
                    BreakItem playingItem = breakItems.get(playingGroupItemIndex);
                    if (!playingItem.hasGroupKey()) {
                        updateState(playingGroupIndex,playingGroupItemIndex,"AD_WATCHED");
                    } else if (playingItem.isDeactivated()) {
                        mediaItemMediaSource.maybeNotifyTimeline();
                    }
                }

                playingGroupIndex = currentGroupIndex;
                playingGroupItemIndex = exoPlayer.getCurrentAdIndexInAdGroup();
            } else if (exoPlayer.getCurrentAdIndexInAdGroup() == playingGroupItemIndex && isError) {
                updateState(playingGroupIndex,playingGroupItemIndex,"AD_DEACTIVATED");
            }
        } else if (playingGroupIndex != -1) {
            final List<BreakItem> breakItems = mediaItem.getBreaks().get(playingGroupIndex).getBreakItems();
            BreakItem playingItem = (breakItems != null && !breakItems.isEmpty() && playingGroupItemIndex < breakItems.size()) ? breakItems.get(playingGroupItemIndex) : null;
            if(playingItem != null && !playingItem.hasGroupKey()) {
                updateState(playingGroupIndex, playingGroupItemIndex, "AD_WATCHED");
            } else if(playingItem != null && playingItem.isDeactivated()) {
                mediaItemMediaSource.maybeNotifyTimeline();
            }
            playingGroupIndex = -1;
            playingGroupItemIndex = -1;
        }
    }

    /**
     * Matches when the uids are equal, or when other.uid equals any element of a right-nested
     * Pair chain in playing.uid. Example: Pair(x, Pair(y, z)) matches x, y, z or Pair(y, z).
     */
    private boolean isSamePeriod(Timeline.Period playing, Timeline.Period other){
        if (playing.uid.equals(other.uid)){
            return true;
        }else if(playing.uid instanceof Pair) {
            Pair p = (Pair) playing.uid;
            if (p.first.equals(other.uid) || p.second.equals(other.uid)){
                return true;
            }
            // Walks down the second elements only; a Pair sitting in a first element is not
            // searched.
            while(p.second instanceof Pair){
                p  = (Pair) p.second;
                if (p.first.equals(other.uid) || p.second.equals(other.uid)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Sets the same key on every item of one break, then asks the media source to refresh its
     * timeline.
     */
    public void updateState(int playingGroupIndex, String groupKey) {
        setState(this.mediaItem,playingGroupIndex,groupKey);
        mediaItemMediaSource.maybeNotifyTimeline();
    }

    /**
     * Static, so it can be called without a manager; unlike updateState, it triggers no timeline
     * refresh.
     */
    public static void setState(MediaItem<?, ?, ?, ?, ?, ?> mediaItem, int playingGroupIndex, String groupKey){
        final Break<?> currentBreak = mediaItem.getBreaks().get(playingGroupIndex);
        for (BreakItem breakItem : currentBreak.getBreakItems()) {
            breakItem.setGroupKey(groupKey);
        }
    }

    public void updateState(int playingGroupIndex, int playingGroupItemIndex, String groupKey) {
        setState(this.mediaItem,playingGroupIndex,playingGroupItemIndex,groupKey);
        mediaItemMediaSource.maybeNotifyTimeline();
    }

    public static String getState(MediaItem<?, ?, ?, ?, ?, ?> mediaItem, int playingGroupIndex){
        final Break<?> currentBreak = mediaItem.getBreaks().get(playingGroupIndex);
        // Reads the key from the break itself rather than from any of its items.
        return currentBreak.getAdGroupKey();
    }

    public static String getState(MediaItem<?, ?, ?, ?, ?, ?> mediaItem, int playingGroupIndex, int playingGroupItemIndex) {
        final List<BreakItem> breakItems = mediaItem.getBreaks().get(playingGroupIndex).getBreakItems();
        // Returns null for a missing or empty item list or an index past its end, rather than
        // throwing.
        if (breakItems == null || breakItems.isEmpty() || playingGroupItemIndex >= breakItems.size()) {
            return null;
        }
        return breakItems.get(playingGroupItemIndex).getGroupKey();
    }

    private void setState(MediaItem<?, ?, ?, ?, ?, ?> mediaItem, int playingGroupIndex, int playingGroupItemIndex, String groupKey) {
        final Break<?> currentBreak = mediaItem.getBreaks().get(playingGroupIndex);
        // No range check here, so callers must pass an index inside the item list.
        currentBreak.getBreakItems().get(playingGroupItemIndex).setGroupKey(groupKey);
    }
}
