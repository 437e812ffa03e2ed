/*
 * Tracks which timed cues of the current media item cover the playback position and reports enter,
 * exit, skip and received events to the inherited cueListener. The constructor registers two inner
 * listeners on the player. Frame callbacks drive onFrame, which compares the entries covering the
 * current position with the previous frame's set. Content changes drive onContentChanged, which
 * exits every active cue and rebuilds the SimpleCueEntryManager from the new item's cues. Seek
 * start and completion are paired to report cues jumped over, and cue tracking is suspended while
 * a break item is playing.
 */
package com.dratemex.mobile.client.android.player.cue;

import android.util.Log;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CueManager extends AbstractCueManager {
    private static final String TAG = "CueManager";
    private final VDMSPlayerImpl vdmsPlayer;
    /**
     * Set from whether the latest content change carried a break item; while true, onFrame does
     * nothing and the entry manager holds no entries.
     */
    private boolean inAd = false;
    /**
     * Media item from the previous content change, compared with equals, so onCueReceived does not
     * fire again when the same item is reported twice in a row.
     */
    private MediaItem prevMediaItem;
    private CueEntryManagerI cueEntryManager;
    /**
     * Entries that covered the position at the last frame; onFrame replaces this set rather than
     * mutating it, and it may be a shared immutable empty set.
     */
    private Set<CueEntry> currentCueEntries = new HashSet<>();

    public CueManager(VDMSPlayerImpl vdmsPlayer) {
        this.vdmsPlayer = vdmsPlayer;
        this.cueEntryManager = new SimpleCueEntryManager(Collections.<Cue>emptyList());
        vdmsPlayer.addPlaybackEventListener(new PrivatePlaybackEventListener());
        vdmsPlayer.addQoSEventListener(new PrivateQosEventListener());
    }

    /**
     * Order matters: active cues are exited against the old state before the entry manager is
     * replaced, so an exit is never sent for a cue of the new item.
     */
    void onContentChanged(int leadingEdge, MediaItem mediaItem, BreakItem breakItem) {
        Log.d(TAG, "onContentChanged, type=" + leadingEdge);
        inAd = breakItem != null;

        // Every active cue is exited here, including zero-duration entries that the per-frame
        // comparison never exits.
        if (!currentCueEntries.isEmpty()) {
            List<Cue> exitedCues = new ArrayList<>();
            for (CueEntry e : currentCueEntries) {
                Log.d(TAG, "Adding to exitedCues" + e.getCue());
                exitedCues.add(e.getCue());
            }
            Log.d(TAG, "onContentChanged: onCueExit :" + exitedCues);
            cueListener.onCueExit(exitedCues);
        }
        // Emptying the set makes the first frame of the new content compare against nothing, so
        // any cue already covering the position is entered.
        currentCueEntries.clear();

        // Cues come only from the media item's metadata; breaks and items without metadata get an
        // empty manager, so later queries return nothing.
        if (!inAd && mediaItem != null && mediaItem.getMetaData() != null) {
            cueEntryManager = new SimpleCueEntryManager(mediaItem.getMetaData().getCues());
            Log.d(TAG, "onContentChanged, new CueEntryManager=" + cueEntryManager);
        } else {
            cueEntryManager = new SimpleCueEntryManager(Collections.<Cue>emptyList());
        }

        // Report the cues once per new media item that carries any
        boolean newItemWithCues = !Objects.equals(this.prevMediaItem, mediaItem) && hasCues(mediaItem);
        if (newItemWithCues) {
            cueListener.onCueReceived(mediaItem.getMetaData().getCues());
        }

        this.prevMediaItem = mediaItem;
    }

    /**
     * Expects the metadata's cue list to be non-null; an empty list counts as having no cues.
     */
    private boolean hasCues(MediaItem mediaItem) {
        return mediaItem != null
                && mediaItem.getMetaData() != null
                && !mediaItem.getMetaData().getCues().isEmpty();
    }

    /**
     * Reports cues lying strictly inside the range recorded at seek start; nothing is sent when
     * none qualify.
     */
    private void onSeekComplete(long seekStartMS, long seekEndMS) {
        Log.d(TAG, "onSeekComplete:" + seekStartMS + " " + seekEndMS);
        List<Cue> skippedCues = cueEntryManager.cuesEntirelyWithin(seekStartMS, seekEndMS);

        if (!skippedCues.isEmpty()) {
            Log.d(TAG, "onCueSkipped:" + skippedCues);
            cueListener.onCueSkipped(skippedCues, seekStartMS, seekEndMS);
        }
    }

    /**
     * Collects the entries whose inclusive [start, end] span holds the current position and
     * compares them with the previous set. For example, an entry [1000, 1500] enters on the first
     * frame at or after 1000 and exits on the first frame past 1500.
     */
    private void onFrame() {
        // During a break the set is left as it is; onContentChanged already emptied it when the
        // break began.
        if (inAd) {
            return;
        }

        long contentPositionMS = vdmsPlayer.getCurrentPositionMs();
        Set<CueEntry> newCueEntries;
        // Copying into a HashSet lets the comparison use set membership and equals; the empty case
        // reuses a shared immutable empty set.
        if (cueEntryManager.getCueEntries(contentPositionMS).isEmpty()) {
            newCueEntries = Collections.emptySet();
        } else {
            newCueEntries = new HashSet<>(cueEntryManager.getCueEntries(contentPositionMS));
        }

        processEnterAndExitCues(contentPositionMS, newCueEntries);

        // Assigned only after the comparison, so processEnterAndExitCues still sees the previous
        // frame's set as currentCueEntries.
        currentCueEntries = newCueEntries;
    }

    /**
     * Exits are sent before enters, each as one batch per frame; the enter batch carries the
     * position that triggered it.
     */
    private void processEnterAndExitCues(long contentPositionMS, Set<CueEntry> newCueEntries) {
        // Equal sets, the usual case between consecutive frames, produce no callbacks.
        if (currentCueEntries.equals(newCueEntries)) {
            return;
        }

        List<Cue> exitedCues = null;
        for (CueEntry oldCueEntry : currentCueEntries) {
            // A zero-duration entry (start equals end) is covered only at one instant, so it is
            // reported on enter but never exited here.
            if (!newCueEntries.contains(oldCueEntry) && !oldCueEntry.isZeroDuration()) {
                if (exitedCues == null) {
                    exitedCues = new ArrayList<>();
                }
                exitedCues.add(oldCueEntry.getCue());
            }
        }
        if (exitedCues != null) {
            Log.d(TAG, "onCueExit:" + exitedCues);
            cueListener.onCueExit(exitedCues);
        }

        // With no entries covering the position, only exits can have happened.
        if (newCueEntries.isEmpty()) {
            return;
        }

        List<Cue> enteredCues = null;
        for (CueEntry newCueEntry : newCueEntries) {
            if (!currentCueEntries.contains(newCueEntry)) {
                if (enteredCues == null) {
                    enteredCues = new ArrayList<>();
                }
                enteredCues.add(newCueEntry.getCue());
            }
        }
        if (enteredCues != null) {
            Log.d(TAG, "onCueEntered:" + enteredCues);
            cueListener.onCueEnter(enteredCues, contentPositionMS);
        }
    }

    /**
     * Pairs seek notifications: the range from onSeekStart is kept until onSeekComplete uses it.
     * Both fields start at -1, which is what a completion arriving before any start passes on. The
     * completion's own position difference is only logged.
     */
    class PrivateQosEventListener extends QoSEventListener.Base {
        long seekStartMS = -1;
        long seekEndMS = -1;

        @Override
        public void onSeekStart(long seekStartMS, long seekEndMS) {
            Log.d("CueManagerQOS", "onSeekStart Listener: " + seekStartMS + " : " + seekEndMS);
            this.seekStartMS = seekStartMS;
            this.seekEndMS = seekEndMS;
        }

        @Override
        public void onSeekComplete(long positionDifferenceMs) {
            Log.d("CueManagerQOS", "XXXonSeekComplete Listener " + positionDifferenceMs);
            CueManager.this.onSeekComplete(seekStartMS, seekEndMS);
        }
    }

    /**
     * Forwards frames and content changes to the outer manager; onPlayComplete only logs.
     */
    class PrivatePlaybackEventListener extends PlaybackEventListener.Base {
        MediaItem lastMediaItem;
        BreakItem lastBreakItem;

        @Override
        public void onFrame() {
            super.onFrame();
            CueManager.this.onFrame();
        }

        @Override
        public void onContentChanged(int leadingEdge, MediaItem mediaItem, BreakItem breakItem) {
            // A content change is forwarded only when the media item or break item differs, by
            // equals, from the last one forwarded, so repeated notifications do not exit and
            // re-enter cues.
            if (!Objects.equals(mediaItem, this.lastMediaItem) || !Objects.equals(breakItem, this.lastBreakItem)) {
                this.lastBreakItem = breakItem;
                this.lastMediaItem = mediaItem;
                CueManager.this.onContentChanged(leadingEdge, mediaItem, breakItem);
            }
        }

        @Override
        public void onPlayComplete() {
            Log.d(TAG, "ON PLAY COMPLETE");
        }
    }

    /**
     * Holds entries in a HashSet, so adding an entry equal to an existing one (same cue, start and
     * end) changes nothing and addCue returns false. Every query scans all entries in a linear
     * pass, hence the warning for more than 20 cues.
     */
    static class SimpleCueEntryManager implements CueEntryManagerI {
        static final String TAG = "SimpeCueEntryManager";
        HashSet<CueEntry> entries;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SimpleCueEntryManager that = (SimpleCueEntryManager) o;
            return Objects.equals(entries, that.entries);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entries);
        }

        SimpleCueEntryManager(List<Cue> cues) {
            if (cues.size() > 20) {
                Log.w(TAG, "This class is not designed to handle:" + cues.size() + " cues");
            }
            entries = new HashSet<>();
            for (Cue cue : cues) {
                addCue(cue);
            }
        }

        private CueEntry createCueEntry(Cue cue) {
            return CueEntry.create(cue);
        }

        @Override
        public List<CueEntry> getCueEntries(long positionMS) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }

            List<CueEntry> cueEntries = new ArrayList<>();
            for (CueEntry cueEntry : entries) {
                if (cueEntry.contains(positionMS)) {
                    cueEntries.add(cueEntry);
                }
            }
            return cueEntries;
        }

        @Override
        public boolean addCue(Cue cue) {
            return entries.add(createCueEntry(cue));
        }

        @Override
        public void removeCue(Cue cue) {
            // Builds a fresh entry from the cue and relies on CueEntry.equals to find the stored
            // one.
            entries.remove(createCueEntry(cue));
        }

        @Override
        public void addCues(List<Cue> cues) {
            for (Cue cue : cues) {
                addCue(cue);
            }
        }

        @Override
        public void removeCues(List<Cue> cues) {
            for (Cue cue : cues) {
                removeCue(cue);
            }
        }

        @Override
        public List<Cue> cuesIntersecting(long startMS, long endMS) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }
            return cuesFromEntries(cueEntriesIntersecting(startMS, endMS));
        }

        private List<CueEntry> cueEntriesIntersecting(long startMS, long endMS) {
            List<CueEntry> cueEntries = new ArrayList<>();
            for (CueEntry e : entries) {
                if (e.intersects(startMS, endMS)) {
                    cueEntries.add(e);
                }
            }
            return cueEntries;
        }

        /**
         * The bounds are ordered first, so a backward seek is handled like a forward one, and
         * containment is strict. For example, a seek from 20000 to 5000 gives the range
         * 5000..20000: an entry [6000, 8000] is returned, while [4000, 6000] and [6000, 20000] are
         * not.
         */
        @Override
        public List<Cue> cuesEntirelyWithin(long startMS, long endMS) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }

            long minTime = Math.min(startMS, endMS);
            long maxTime = Math.max(startMS, endMS);
            List<Cue> intRangeCues = new ArrayList<>();
            for (CueEntry e : entries) {
                if (e.isEntirelyWithin(minTime, maxTime)) {
                    intRangeCues.add(e.getCue());
                }
            }
            return intRangeCues;
        }

        private List<Cue> cuesFromEntries(List<CueEntry> entries) {
            List<Cue> cues = new ArrayList<>();
            for (CueEntry cueE : entries) {
                cues.add(cueE.getCue());
            }
            return cues;
        }

        @Override
        public String toString() {
            return "SimpleCueEntryManager{" +
                    "entries=" + entries +
                    '}';
        }
    }

    /**
     * Pairs a cue with its absolute time span in milliseconds; equality and hash use all three
     * fields.
     */
    static class CueEntry implements Comparable<CueEntry> {
        private final Cue cue;
        private final long start;
        private final long end;

        CueEntry(Cue cue, long start, long end) {
            this.cue = cue;
            this.start = start;
            this.end = end;
        }

        static CueEntry create(Cue cue) {
            long startMS = cue.getStartTimeMS();
            // A duration of -1 yields a zero-duration entry at the start time. For example, start
            // 3000 with duration 500 gives [3000, 3500], and start 3000 with duration -1 gives
            // [3000, 3000].
            long endMS = cue.getDurationMS() == -1 ? startMS : startMS + cue.getDurationMS();
            return new CueEntry(cue, startMS, endMS);
        }

        /**
         * Orders by start, then by end; two entries with the same span compare as 0 even when
         * their cues differ.
         */
        @Override
        public int compareTo(CueEntry entry) {
            int startCompare = Long.compare(this.start, entry.start);
            if (startCompare != 0) {
                return startCompare;
            }

            return Long.compare(this.end, entry.end);
        }

        /**
         * Both ends are inclusive, so a zero-duration entry contains exactly its start time.
         */
        boolean contains(long time) {
            return (start <= time && end >= time);
        }

        /**
         * True when the range covers the whole entry or either end of the range falls inside it.
         * For example, entry [1000, 2000] intersects [1500, 3000] through contains(1500), and
         * intersects [0, 5000] through full coverage.
         */
        boolean intersects(long startTime, long endTime) {
            int startCompare = Long.compare(startTime, start);
            int endCompare = Long.compare(endTime, end);

            if (startCompare <= 0 && endCompare >= 0) {
                return true;
            } else {
                return contains(startTime) || contains(endTime);
            }
        }

        /**
         * Strict on both sides, unlike contains: an entry starting exactly at startTime is not
         * within the range.
         */
        boolean isEntirelyWithin(long startTime, long endTime) {
            return start > startTime && end < endTime;
        }

        @Override
        public String toString() {
            return "CueEntry{" +
                    "cue=" + cue +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }

        public Cue getCue() {
            return cue;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CueEntry cueEntry = (CueEntry) o;
            return start == cueEntry.start &&
                    end == cueEntry.end &&
                    Objects.equals(cue, cueEntry.cue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cue, start, end);
        }

        public boolean isZeroDuration() {
            return start == end;
        }
    }

    /**
     * Query and mutation contract for a collection of cue entries; positions and ranges are in
     * milliseconds.
     */
    public interface CueEntryManagerI {
        List<CueEntry> getCueEntries(long positionMS);

        boolean addCue(Cue cue);

        void removeCue(Cue cue);

        void addCues(List<Cue> cues);

        void removeCues(List<Cue> cues);

        List<Cue> cuesIntersecting(long startMS, long endMS);

        List<Cue> cuesEntirelyWithin(long startMS, long endMS);
    }
}
