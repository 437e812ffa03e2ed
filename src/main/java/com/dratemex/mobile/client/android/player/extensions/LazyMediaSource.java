/*
 * Wraps a ConcatenatingMediaSource so child sources can be added and removed while the player
 * holds this source; MediaSource calls are forwarded to it with this object as the inner caller.
 * Child timeline updates pass up to the real caller only when they are non-empty and not a
 * placeholder window, so the player never acts on an unresolved timeline. When setEmptySource adds
 * an EmptyMediaSource, a player listener is installed that seeks away from the first child's
 * window in the direction playback was moving.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LazyMediaSource implements MediaSource, MediaSource.MediaSourceCaller {

    protected final ConcatenatingMediaSource dynamicConcatenatingMediaSource;
    /**
     * Cleared in releaseSource. The listener callbacks copy it to a local and stop if it has
     * become null.
     */
    protected ExoPlayer exoPlayer;
    /**
     * Only a top-level source consults the player's current window when deciding whether a
     * timeline is unresolved.
     */
    private boolean isTopLevelSource;
    /**
     * The caller from prepareSource. releaseSource releases the concatenation only when called
     * with this same caller.
     */
    private MediaSourceCaller listener;
    /**
     * Created lazily by setEmptySource and dropped on release. Non-null means setEmptySource has
     * run.
     */
    private SkipMediaSourceListener skipMediaSourceListener;

    class SkipMediaSourceListener extends AbstractEventListener {
        /**
         * Window index seen at the last discontinuity, used to tell a rewind from a forward move.
         */
        private int lastWindowIndex;

        private SkipMediaSourceListener() {
        }

        public void setCurrentWindowIndex(int windowIndex) {
            lastWindowIndex = windowIndex;

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);

            final ExoPlayer player = exoPlayer;
            //can be null
            if (player == null) {
                return;
            }

            skipToNext(player);

            // Read after any seek, so the next discontinuity compares against where playback
            // actually ended up.
            lastWindowIndex = player.getCurrentWindowIndex();

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);

            final ExoPlayer player = exoPlayer;
            //can be null
            if (player == null) {
                return;
            }

            // A timeline change does not update lastWindowIndex, so the direction still comes from
            // the last discontinuity.
            skipToNext(player);

        }

        private void skipToNext(final ExoPlayer player) {
            final Timeline timeline = MediaItemPlaylistMediaSource.getPlaylistTimeline(player);
            final int windowIndex = player.getCurrentWindowIndex();
            final int previousWindow = player.getPreviousWindowIndex();
            final int nextWindow = player.getNextWindowIndex();

            // Direction rule: last 3 and current 2 is a rewind and picks the previous window; last
            // 2 and current 3 picks the next window. Equal indexes are treated as forward.
            int newWindowIndex = -1;

            if (lastWindowIndex > windowIndex) { //rewind
                newWindowIndex = previousWindow;
            } else if (lastWindowIndex < windowIndex) { //forward
                newWindowIndex = nextWindow;
            } else {
                newWindowIndex = nextWindow;
            }

            // At a playlist edge the chosen neighbour is -1, so the opposite direction is tried.
            // For example, moving forward onto the last window falls back to the previous one.
            // With equal indexes the fallback picks the next window again, so a missing next
            // window ends here.
            if (newWindowIndex == -1) {
                if (lastWindowIndex < windowIndex) {
                    newWindowIndex = previousWindow;
                } else {
                    newWindowIndex = nextWindow;
                }

                //if no more windows
                if (newWindowIndex == -1) {
                    return;
                }
            }

            // Requires the player's playlist timeline to be a MediaPlaylistTimeline; any other
            // type would fail this cast.
            final MediaItemPlaylistMediaSource.MediaPlaylistTimeline playlistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
            final boolean isLazySource = getSize() > 0
                    && playlistTimeline.isWindowMediaSource(windowIndex, LazyMediaSource.this.getMediaSource(0));

            // Seeks only when the current window maps to this source's first child; other windows
            // play normally.
            if (isLazySource) {
                player.seekToDefaultPosition(newWindowIndex);
            }
        }
    }

    public LazyMediaSource(final ExoPlayer exoPlayer, boolean isTopLevelSource) {
        this.dynamicConcatenatingMediaSource = new ConcatenatingMediaSource();
        this.exoPlayer = exoPlayer;
        this.isTopLevelSource = isTopLevelSource;
    }

    public List<MediaSource> getMediaSources() {
        List<MediaSource> mediaSources = new ArrayList<>();
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            mediaSources.add(dynamicConcatenatingMediaSource.getMediaSource(i));
        }
        return mediaSources;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener listener) {
        dynamicConcatenatingMediaSource.addEventListener(handler, listener);
    }

    @Override
    public void removeEventListener(MediaSourceEventListener listener) {
        dynamicConcatenatingMediaSource.removeEventListener(listener);
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener listener) {
        dynamicConcatenatingMediaSource.addDrmEventListener(handler, listener);
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener listener) {
        dynamicConcatenatingMediaSource.removeDrmEventListener(listener);
    }

    @Override
    public MediaItem getMediaItem() {
        return dynamicConcatenatingMediaSource.getMediaItem();
    }

    @Override
    public synchronized void prepareSource(MediaSourceCaller listener, TransferListener mediaTransferListener) {

        this.listener = listener;
        // On re-preparation the skip listener is re-attached only if setEmptySource already made
        // it and the first child is still an EmptyMediaSource. The current window seeds its
        // direction check.
        if (skipMediaSourceListener != null && exoPlayer != null && getMediaSource(0) instanceof EmptyMediaSource) {
            skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
            exoPlayer.addListener(skipMediaSourceListener);

        }
        // Passing this as the caller routes the children's timelines through onSourceInfoRefreshed
        // for filtering before the outer caller sees them.
        dynamicConcatenatingMediaSource.prepareSource(this, mediaTransferListener);

    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        dynamicConcatenatingMediaSource.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return dynamicConcatenatingMediaSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        dynamicConcatenatingMediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    public void enable(MediaSourceCaller caller) {
        // The concatenation always sees this object as its caller, matching how it was prepared,
        // whatever caller is passed in.
        dynamicConcatenatingMediaSource.enable(this);
    }

    @Override
    public void disable(MediaSourceCaller caller) {
        dynamicConcatenatingMediaSource.disable(this);
    }

    @Override
    public void releaseSource(MediaSourceCaller caller) {
        if (exoPlayer != null) {
            exoPlayer.removeListener(skipMediaSourceListener);
        }

        // Only the caller that prepared this source releases the concatenation. Any caller still
        // detaches the skip listener and drops the player.
        if (caller == this.listener) {
            dynamicConcatenatingMediaSource.releaseSource(this);
        }

        this.skipMediaSourceListener = null;
        this.exoPlayer = null;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // Empty timelines are dropped, as are any that arrive before prepareSource has set a
        // caller.
        if (!timeline.isEmpty() && listener!=null) {
            if(isUnresolvedTimeline(timeline)){
                return;
            }
            listener.onSourceInfoRefreshed(this, timeline);
        }
    }

    /**
     * For a top-level source with a current window: if the player's own timeline shows a real
     * window there, the new timeline is accepted. Otherwise the new timeline's window at that
     * index decides. Example: the player sits at window 2 on a placeholder, and the new timeline
     * has a real window 2, so it is resolved. All other cases test window 0 of the new timeline.
     */
    private boolean isUnresolvedTimeline(Timeline timeline) {
        if (isTopLevelSource && exoPlayer != null) {
            final int windowIndex = exoPlayer.getCurrentWindowIndex();
            if (windowIndex != -1) {
                final Timeline currentTimeline = exoPlayer.getCurrentTimeline();
                if (currentTimeline != null && windowIndex < currentTimeline.getWindowCount()) {
                    final Timeline.Window window = currentTimeline.getWindow(windowIndex, new Timeline.Window());

                    if (!isDummyWindow(window)) {
                        return false;
                    }
                }

                if (windowIndex < timeline.getWindowCount()) {
                    final Timeline.Window newWindow = timeline.getWindow(windowIndex, new Timeline.Window());
                    return isDummyWindow(newWindow);
                }
            }
        }

        // The caller has already excluded empty timelines, so window 0 exists.
        final Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
        return isDummyWindow(window);
    }

    // -9223372036854775807L marks an unset time
    private boolean isDummyWindow(Timeline.Window window) {
        // A placeholder window has no duration or start times, is not seekable and is dynamic; all
        // five conditions must hold.
        return window.durationUs == -9223372036854775807L && window.presentationStartTimeMs == -9223372036854775807L
                && window.windowStartTimeMs == -9223372036854775807L && !window.isSeekable && window.isDynamic;
    }

    public void addMediaSource(MediaSource mediaSource) {
        dynamicConcatenatingMediaSource.addMediaSource(mediaSource);
    }

    public boolean removeMediaSource(MediaSource mediaSource) {
        // Matches by identity rather than equals, and removes only the first occurrence.
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            MediaSource current = dynamicConcatenatingMediaSource.getMediaSource(i);

            if (current == mediaSource) {
                dynamicConcatenatingMediaSource.removeMediaSource(i);
                return true;
            }
        }

        return false;
    }

    public int getSize() {
        return dynamicConcatenatingMediaSource.getSize();
    }

    protected MediaSource getMediaSource(int position) {
        return dynamicConcatenatingMediaSource.getMediaSource(position);
    }

    protected void setEmptySource() {
        // The skip listener is made and attached once, however many placeholders are added.
        if (skipMediaSourceListener == null) {
            skipMediaSourceListener = new SkipMediaSourceListener();
            if (exoPlayer != null) {
                skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
                exoPlayer.addListener(skipMediaSourceListener);
            }
        }

        addMediaSource(new EmptyMediaSource());
    }

    protected void unloadEmptyIndexes(List<Integer> emptyMediaSourceIndexes) {
        // Sorts the caller's list in place, then removes from the largest index down so lower
        // indexes stay valid. Removing 1 first and then 4 would hit the wrong child, because the
        // old 4 has moved to 3.
        Collections.sort(emptyMediaSourceIndexes);
        for (int i = emptyMediaSourceIndexes.size() - 1; i >= 0; i--) {
            final int index = emptyMediaSourceIndexes.get(i);
            dynamicConcatenatingMediaSource.removeMediaSource(index);
        }
    }

}
