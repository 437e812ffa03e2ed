/*
 * Chooses which track of an ExoPlayer track group to play and re-evaluates that choice on every
 * player callback. The first evaluation with formats fixes a start index in one of two ways: it
 * maps the bitrate held in the public formats and formatIndex pair, or it takes the index from
 * BitrateEvaluator. Each call, the first included, then builds a TrackSelectionContext from the
 * current index, runs every rule of a new TrackSelectionBundle, and keeps the highest proposed
 * index, which is the lowest bitrate. Depending on mode, a SelectedTrack record is filled and
 * posted to a TrackSelectionListener through a Handler. A FeedSection load control is told the
 * chosen bitrate. The nested factory builds these selections for the player.
 */
package com.dratemex.bitrate;

import android.os.Handler;
import android.util.Pair;

import com.dratemex.streaming.adaptive.bitrate.ApiRequest;
import com.dratemex.streaming.adaptive.bitrate.FeedSection;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

/**
 * Picks a track index on each call of updateSelectedTrack(long). The first call with a non-empty
 * groupFormats chooses a start index. Every later call lets each rule in a TrackSelectionBundle propose an
 * index, and the chosen format's bitrate goes to loadControl.
 */
public class AdaptiveTrackSelection extends BaseTrackSelection {

    private static final String TAG = AdaptiveTrackSelection.class.getSimpleName();

    private final TrackSelectionListener listener;
    private final Handler handler;
    private final LoadControl loadControl;
    private final BandwidthMeter bandwidthMeter;
    // the group's formats, highest bitrate first
    private final Format[] groupFormats;

    /**
     * All four limits are stored as the constructor argument times 1000, so 10000 becomes
     * 10000000, and every TrackSelectionContext receives them in that form.
     */
    private final long minDurationForQualityIncreaseMs;
    private final long maxDurationForQualityDecreaseMs;
    private final long minDurationToRetainAfterDiscardMs;
    private final long maxDurationForQualityIncreaseMs;

    /**
     * Assigned only in modes 1 and 2, with a new object on each call; in any other mode it stays
     * null.
     */
    private SelectedTrack selectedTrack;
    /**
     * Rebuilt on every call and holds each rule's proposed index and reason for that call only.
     */
    private TrackSelectionBundle evaluationState;
    /**
     * Once true, the start-index branch never runs again, so later changes to formatIndex or
     * formats have no effect.
     */
    private boolean initialized;
    private int selectionReason;
    /**
     * Index into groupFormats; it stays 0 until the first call with a non-empty group sets it.
     */
    private int selectedIndex;

    /**
     * 0 gathers no telemetry, 1 posts a record on every call, 2 posts one only when the index
     * changes; any other value behaves like 0.
     */
    private final int mode;

    /**
     * Read only at the first evaluation: an index into formats set before then makes the start
     * track follow that format's bitrate.
     */
    public int formatIndex = -1;

    public Format[] formats = new Format[0];

    public AdaptiveTrackSelection(Handler eventHandler, TrackSelectionListener eventListener, TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter,
                                  long minDurationForQualityIncreaseMs, long maxDurationForQualityDecreaseMs,
                                  long minDurationToRetainAfterDiscardMs, long maxDurationForQualityIncreaseMs, LoadControl loadControl, int mode) {
        super(group, tracks);
        // length and getFormat come from BaseTrackSelection, which orders the tracks by decreasing
        // bitrate, so index 0 is the highest and a larger index is a lower bitrate.
        groupFormats = new Format[length];
        for (int i = 0; i < length; i++) {
            groupFormats[i] = getFormat(i);
        }
        listener = eventListener;
        handler = eventHandler;

        this.loadControl = loadControl;

        this.bandwidthMeter = bandwidthMeter;
        this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs * 1000L;
        this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs * 1000L;
        this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs * 1000L;
        this.maxDurationForQualityIncreaseMs = maxDurationForQualityIncreaseMs * 1000L;

        // Nothing in this class changes selectionReason, so getSelectionReason() always returns 1.
        selectionReason = 1;

        this.mode = mode;
    }

    @Override
    public final void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                                          List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        // None of the other arguments is passed on, including the playback position, the queue and
        // the chunk iterators.
        updateSelectedTrack(bufferedDurationUs);
    }

    /** One evaluation; the rules read the buffered duration as the context's position. */
    public final void updateSelectedTrack(long playbackPositionUs) {
        // The start index is chosen only once, on the first call where groupFormats is non-empty.
        if (!initialized && groupFormats.length != 0) {
            // An in-range formatIndex into formats carries an earlier choice over by its bitrate.
            // Anything else falls back to BitrateEvaluator.
            boolean preserveSelectedIndex = formatIndex >= 0 && formats.length > 0 && formatIndex < formats.length;
            int requiredFormatIndex;
            if (preserveSelectedIndex) {
                int selectedBitRate = formats[formatIndex].bitrate;
                // The scan starts at the highest bitrate and moves down.
                requiredFormatIndex = 0;
                // first format whose bitrate does not exceed the preserved one, else the last format
                for (Format format : groupFormats) {
                    // With bitrates 3000, 2000, 1000 and a preserved 2500, the loop stops at index
                    // 1. With a preserved 500 it ends on index 2.
                    if (format.bitrate <= selectedBitRate || requiredFormatIndex == groupFormats.length - 1) {
                        break;
                    }
                    requiredFormatIndex++;
                }
            } else {
                // With no usable preserved index, the evaluator below picks the start.
                requiredFormatIndex = TrackSelectionRule.NO_INDEX;
            }

            if (requiredFormatIndex == TrackSelectionRule.NO_INDEX) {
                // BitrateEvaluator starts from the last index, groupFormats.length - 1.
                TrackSelectionContext context = new TrackSelectionContext(groupFormats, groupFormats.length - 1, playbackPositionUs, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxDurationForQualityIncreaseMs);
                // The Pair is raw, so its first element is cast to Integer; only the index is
                // kept, and the evaluator's reason is dropped.
                Pair indexAndSelectionInfo = new BitrateEvaluator().evaluate(context, bandwidthMeter);
                requiredFormatIndex = (Integer) indexAndSelectionInfo.first;
            }

            selectedIndex = requiredFormatIndex;
            initialized = true;
        }
        // Built after the start index is settled, so on the very first call the rules already
        // start from that index rather than from 0.
        TrackSelectionContext context = new TrackSelectionContext(groupFormats, selectedIndex, playbackPositionUs, minDurationForQualityIncreaseMs, maxDurationForQualityDecreaseMs, minDurationToRetainAfterDiscardMs, maxDurationForQualityIncreaseMs);

        // Kept so the result can fall back to it and mode 2 can tell whether the index changed.
        int originalSelectedIndex = selectedIndex;
        // modes 1 and 2 collect telemetry; mode 1 always notifies, mode 2 only when the selection changes
        boolean shouldGatherTelemetry = mode == 1 || mode == 2;
        if (shouldGatherTelemetry) {
            selectedTrack = new SelectedTrack(context);
            // Both bandwidth values are recorded before the rules run.
            selectedTrack.bandwidthEstimate = bandwidthMeter.getBitrateEstimate();
            // only the custom estimator keeps its last sample
            selectedTrack.bandwidthSample = bandwidthMeter instanceof ApiRequest
                    ? ((ApiRequest) bandwidthMeter).getLastSample() : bandwidthMeter.getBitrateEstimate();
            selectedTrack.initialIndex = selectedIndex;
            // The record stores the starting index and bitrate before the rules can change them.
            selectedTrack.initialBitrate = groupFormats[selectedIndex].bitrate;
        }
        // In mode 0 the bundle gets a null track, and the null check below then skips the
        // telemetry copy.
        evaluationState = new TrackSelectionBundle(selectedTrack);
        int newSelectedIndex = TrackSelectionRule.NO_INDEX;
        String selectionInfo = TrackSelectionRule.NO_REASON;
        // Rules run only with a set index and at least two formats; with one format
        // newSelectedIndex stays at NO_INDEX and the current index is kept.
        if (context.selectedIndex != -1 && context.formats != null && context.formats.length > 1) {
            for (int rule = 0; rule < evaluationState.rules.length; rule++) {
                Pair indexAndSelectionInfo = evaluationState.rules[rule].evaluate(context, bandwidthMeter);
                evaluationState.selectedIndices[rule] = (Integer) indexAndSelectionInfo.first;
                evaluationState.reasons[rule] = (String) indexAndSelectionInfo.second;
            }
            // the highest index proposed by any rule wins; the reason is taken from the first proposing rule
            boolean found = false;
            for (int rule = 0; rule < evaluationState.selectedIndices.length; rule++) {
                if (evaluationState.selectedIndices[rule] != TrackSelectionRule.NO_INDEX) {
                    if (!found) {
                        // With proposals 1, NO_INDEX and 3, this branch takes 1 and rule 0's
                        // reason, the else branch then raises the index to 3, and the reason stays
                        // that of rule 0.
                        newSelectedIndex = evaluationState.selectedIndices[rule];
                        selectionInfo = evaluationState.reasons[rule];
                        found = true;
                    } else {
                        newSelectedIndex = Math.max(newSelectedIndex, evaluationState.selectedIndices[rule]);
                    }
                }
            }
        }
        if (evaluationState.selectedTrack != null) {
            // The record now refers to the bundle's own arrays, not to copies.
            evaluationState.selectedTrack.ruleIndices = evaluationState.selectedIndices;
            evaluationState.selectedTrack.ruleReasons = evaluationState.reasons;
            evaluationState.selectedTrack.reason = selectionInfo;
        }
        if (newSelectedIndex == TrackSelectionBundle.NO_INDEX) {
            // When no rule proposed an index, the index from before this call stays.
            newSelectedIndex = originalSelectedIndex;
        }

        selectedIndex = newSelectedIndex;
        if (shouldGatherTelemetry) {
            selectedTrack.finalIndex = newSelectedIndex;
            // Both final values are set before any listener post below, so a posted record is
            // complete; each call makes a new record, so later calls do not change one already
            // posted.
            selectedTrack.finalBitrate = groupFormats[newSelectedIndex].bitrate;
        }

        // mode is fixed at construction, so every call takes the same branch.
        switch (mode) {
            case 1:
                notifyListener(selectedTrack);
                break;
            case 2:
                if (selectedIndex != originalSelectedIndex) {
                    notifyListener(selectedTrack);
                }
                break;
            case 0:
            default:
                break;
        }
        // This is sent on every call, whether or not the index changed.
        // Only the custom load control sizes its buffer by the selected bitrate.
        if (loadControl instanceof FeedSection) {
            ((FeedSection) loadControl).setSelectedTrackBitRate(groupFormats[selectedIndex].bitrate);
        }
    }

    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final int getSelectionReason() {
        return selectionReason;
    }

    @Override
    public final Object getSelectionData() {
        // The record from the latest evaluation, or null in modes other than 1 and 2.
        return selectedTrack;
    }

    private void notifyListener(final SelectedTrack track) {
        // Without both a handler and a listener, the record is not delivered. The listener runs
        // later on the handler's thread, not inside updateSelectedTrack.
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSelectedTrackUpdated(track);
                }
            });
        }
    }

    public final Format[] getFormats() {
        // Returns the internal array itself, so writes by a caller change what the rules see on
        // later calls.
        return groupFormats;
    }

    /**
     * Factory that rejects a null loadControl or bandwidthMeter. Each call creates new selections
     * (a single track gets a fixed selection), and only the latest adaptive one is kept in selection.
     */
    public static final class AdaptiveTrackSelectionFactory implements ExoTrackSelection.Factory {

        /**
         * Stored unchanged; the AdaptiveTrackSelection constructor multiplies them by 1000.
         */
        private final int minDurationForIncreaseMs;
        private final int maxDurationForDecreaseMs;
        private final int minRetainDurationMs;
        private final int maxDurationMs;
        private final LoadControl loadControl;
        private final BandwidthMeter bandwidthMeter;
        private final int reservedDurationMs;

        private TrackSelectionListener listener;
        private Handler handler;
        /**
         * Replaced on each createSelection call; fixed selections never replace it.
         */
        private AdaptiveTrackSelection selection;

        public AdaptiveTrackSelectionFactory(Handler handler, TrackSelectionListener listener, BandwidthMeter bandwidthMeter,
                                             int minDurationForIncreaseMs, int maxDurationForDecreaseMs,
                                             int minRetainDurationMs, int maxDurationMs,
                                             LoadControl loadControl, int reservedDurationMs)
                throws IllegalArgumentException {

            // handler and listener may be null; notifyListener then posts nothing.
            if (loadControl == null || bandwidthMeter == null) {
               throw new IllegalArgumentException("required parameters, loadControl or bandwidthMeter is null");
            }

            this.listener = listener;
            this.handler = handler;
            this.loadControl = loadControl;
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForIncreaseMs = minDurationForIncreaseMs;
            this.maxDurationForDecreaseMs = maxDurationForDecreaseMs;
            this.minRetainDurationMs = minRetainDurationMs;
            this.maxDurationMs = maxDurationMs;
            this.reservedDurationMs = reservedDurationMs;
        }

        @Override
        public final ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter meter,
                                                               MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
            // The returned array has one slot per definition, and slots for null or empty
            // definitions stay null.
            for (int i = 0; i < definitions.length; i++) {
                ExoTrackSelection.Definition definition = definitions[i];
                if (definition == null || definition.tracks.length == 0) {
                    continue;
                }
                selections[i] = definition.tracks.length == 1
                        ? new FixedTrackSelection(definition.group, definition.tracks[0], definition.type)
                        : createSelection(definition.group, definition.tracks);
            }
            return selections;
        }

        private AdaptiveTrackSelection createSelection(TrackGroup group, int[] tracks) {
            // reservedDurationMs is passed as the mode argument, so its value chooses the
            // telemetry and notification behaviour.
            selection = new AdaptiveTrackSelection(handler, listener,
                    group, tracks, bandwidthMeter,
                    minDurationForIncreaseMs, maxDurationForDecreaseMs,
                    minRetainDurationMs, maxDurationMs,
                    loadControl, reservedDurationMs);

            return selection;
        }
    }
}
