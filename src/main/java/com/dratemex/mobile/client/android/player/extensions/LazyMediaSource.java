package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.g.ab;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.s;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a concatenation of child sources. Once setEmptySource has run, an attached listener seeks
 * playback past a window holding this wrapper's first child.
 */
public class LazyMediaSource implements r, r.b_2 {

    protected final l dynamicConcatenatingMediaSource;
    protected h_2 exoPlayer;
    private boolean isTopLevelSource;
    private r.b_2 listener;
    private SkipMediaSourceListener skipMediaSourceListener;

    class SkipMediaSourceListener extends AbstractEventListener {
        private int lastWindowIndex;

        private SkipMediaSourceListener() {
        }

        public void setCurrentWindowIndex(int windowIndex) {
            lastWindowIndex = windowIndex;

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);

            // The player is cleared by releaseSource, so callbacks arriving after release do
            // nothing.
            final h_2 player = exoPlayer;
            //can be null
            if (player == null) {
                return;
            }

            skipToNext(player);

            // Direction is judged against this index on the next callback. onTimelineChanged does
            // not update it.
            lastWindowIndex = player.getCurrentWindowIndex();

        }

        @Override
        public void onTimelineChanged(ac timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);

            final h_2 player = exoPlayer;
            //can be null
            if (player == null) {
                return;
            }

            skipToNext(player);

        }

        private void skipToNext(final h_2 player) {
            final ac timeline = player.getCurrentTimeline();
            final int windowIndex = player.getCurrentWindowIndex();
            final int previousWindow = player.getPreviousWindowIndex();
            final int nextWindow = player.getNextWindowIndex();

            int newWindowIndex = -1;

            // Moving back tries the previous window; moving forward or staying put tries the next
            // one. Example: last 4, now 3 gives previous.
            if (lastWindowIndex > windowIndex) { //rewind
                newWindowIndex = previousWindow;
            } else if (lastWindowIndex < windowIndex) { //forward
                newWindowIndex = nextWindow;
            } else {
                newWindowIndex = nextWindow;
            }

            // If nothing lies that way, the other direction is tried. When the index did not
            // change, both attempts use the next window. If neither exists, playback is left where
            // it is.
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

            // The player's timeline must be a MediaPlaylistTimeline; any other type throws
            // ClassCastException here.
            final MediaItemPlaylistMediaSource.MediaPlaylistTimeline playlistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
            // The size check keeps getMediaSource(0) in range. A seek happens only when the
            // current window holds the first child.
            final boolean isLazySource = getSize() > 0
                    && playlistTimeline.isWindowMediaSource(windowIndex, LazyMediaSource.this.getMediaSource(0));

            if (isLazySource) {
                player.seekToDefaultPosition(newWindowIndex);
            }
        }
    }

    public LazyMediaSource(final h_2 exoPlayer, boolean isTopLevelSource) {
        this.dynamicConcatenatingMediaSource = new l();
        this.exoPlayer = exoPlayer;
        this.isTopLevelSource = isTopLevelSource;
    }

    /**
     * Returns a new list; changing it does not change the children.
     */
    public List<r> getMediaSources() {
        List<r> mediaSources = new ArrayList<>();
        for (int i = 0; i < dynamicConcatenatingMediaSource.b(); i++) {
            mediaSources.add(dynamicConcatenatingMediaSource.b(i));
        }
        return mediaSources;
    }

    @Override
    public void addEventListener(Handler handler, s listener) {
        dynamicConcatenatingMediaSource.addEventListener(handler, listener);
    }

    @Override
    public void removeEventListener(s listener) {
        dynamicConcatenatingMediaSource.removeEventListener(listener);
    }

    @Override
    public synchronized void prepareSource(r.b_2 listener, ab mediaTransferListener) {

        // Stored so onSourceInfoRefreshed can forward to it and releaseSource can match it.
        this.listener = listener;
        if (skipMediaSourceListener != null && getMediaSource(0) instanceof EmptyMediaSource) {
            skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
            exoPlayer.addListener(skipMediaSourceListener);

        }
        // This wrapper registers itself as the inner listener so every refresh passes through the
        // filter in onSourceInfoRefreshed.
        dynamicConcatenatingMediaSource.prepareSource(this, mediaTransferListener);

    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        dynamicConcatenatingMediaSource.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public q createPeriod(r.a_2 id, com.google.android.exoplayer2.g.b_2 allocator, long startPositionUs) {
        return dynamicConcatenatingMediaSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(q mediaPeriod) {
        dynamicConcatenatingMediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    public void releaseSource(r.b_2 caller) {
        if (exoPlayer != null) {
            exoPlayer.removeListener(skipMediaSourceListener);
        }

        // The inner concatenation is released only when the caller is the one that prepared it.
        // The listener and player are cleared in every case.
        if (caller == this.listener) {
            dynamicConcatenatingMediaSource.releaseSource(this);
        }

        this.skipMediaSourceListener = null;
        this.exoPlayer = null;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(r source, ac timeline, Object manifest) {
        // Empty timelines, unresolved timelines and refreshes before prepare are dropped.
        // Forwarded ones name this wrapper as the source.
        if (!timeline.isEmpty() && listener!=null) {
            if(isUnresolvedTimeline(timeline)){
                return;
            }
            listener.onSourceInfoRefreshed(this, timeline, manifest);
        }
    }

    private boolean isUnresolvedTimeline(ac timeline) {
        // A top-level source with a player accepts the refresh once the player's current window is
        // not a dummy. Otherwise it judges the new timeline at the same index, and out of range
        // falls back to window 0.
        if (isTopLevelSource && exoPlayer != null) {
            final int windowIndex = exoPlayer.getCurrentWindowIndex();
            if (windowIndex != -1) {
                final ac currentTimeline = exoPlayer.getCurrentTimeline();
                if (currentTimeline != null && windowIndex < currentTimeline.getWindowCount()) {
                    final ac.b_2 window = currentTimeline.getWindow(windowIndex, new ac.b_2());

                    if (!isDummyWindow(window)) {
                        return false;
                    }
                }

                if (windowIndex < timeline.getWindowCount()) {
                    final ac.b_2 newWindow = timeline.getWindow(windowIndex, new ac.b_2());
                    return isDummyWindow(newWindow);
                }
            }
        }

        // The caller guarantees a non-empty timeline, so window 0 exists.
        final ac.b_2 window = timeline.getWindow(0, new ac.b_2());
        return isDummyWindow(window);
    }

    // -9223372036854775807L marks an unset time
    private boolean isDummyWindow(ac.b_2 window) {
        // A dummy window needs all five conditions at once.
        return window.i == -9223372036854775807L && window.b == -9223372036854775807L
                && window.c == -9223372036854775807L && !window.d && window.e;
    }

    public void addMediaSource(r mediaSource) {
        dynamicConcatenatingMediaSource.a(mediaSource);
    }

    /**
     * Matches by identity and removes only the first match. Returns false when the source is
     * absent.
     */
    public boolean removeMediaSource(r mediaSource) {
        for (int i = 0; i < dynamicConcatenatingMediaSource.b(); i++) {
            r current = dynamicConcatenatingMediaSource.b(i);

            if (current == mediaSource) {
                dynamicConcatenatingMediaSource.a(i);
                return true;
            }
        }

        return false;
    }

    public int getSize() {
        return dynamicConcatenatingMediaSource.b();
    }

    protected r getMediaSource(int position) {
        return dynamicConcatenatingMediaSource.b(position);
    }

    protected void setEmptySource() {
        // The listener is created only once. It is registered now only if a player is present;
        // otherwise prepareSource may register it later.
        if (skipMediaSourceListener == null) {
            skipMediaSourceListener = new SkipMediaSourceListener();
            if (exoPlayer != null) {
                skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
                exoPlayer.addListener(skipMediaSourceListener);
            }
        }

        // Each call appends another empty child.
        addMediaSource(new EmptyMediaSource());
    }

    protected void unloadEmptyIndexes(List<Integer> emptyMediaSourceIndexes) {
        // Sorts the caller's list in place, then removes from the highest index down so each
        // removal leaves the lower indexes valid. Example: [3, 1] removes 3, then 1. A duplicate
        // index removes two different children.
        Collections.sort(emptyMediaSourceIndexes);
        for (int i = emptyMediaSourceIndexes.size() - 1; i >= 0; i--) {
            final int index = emptyMediaSourceIndexes.get(i);
            dynamicConcatenatingMediaSource.a(index);
        }
    }

}
