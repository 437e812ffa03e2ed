/*
 * Extends DefaultTrackSelector so that each new adaptive track selection starts from the format
 * index and format list of the previous one. The caller passes the current TrackSelectionArray
 * through setSelectionArray. When the selector builds new selections through CarryOverFactory, the
 * factory first snapshots the first adaptive selection in that array, then lets the wrapped
 * factory build the selections, and then copies the snapshot into every adaptive one. The factory
 * and the selector refer to each other, and the private constructor links them.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.dratemex.bitrate.AdaptiveTrackSelection;

public class CustomAbrTrackSelector extends DefaultTrackSelector {
    /**
     * Holds the last array passed to setSelectionArray; it is not cleared after use, so it serves
     * every later build until replaced.
     */
    private TrackSelectionArray selectionArray;

    public CustomAbrTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        // The factory is created here so the private constructor can give it the selector after
        // super has stored it.
        this(new CarryOverFactory(trackSelectionFactory));
    }

    private CustomAbrTrackSelector(CarryOverFactory trackSelectionFactory) {
        super(trackSelectionFactory);
        // createTrackSelections dereferences selector, so it needs this link in place before any
        // selection is built.
        trackSelectionFactory.selector = this;
    }

    public void setSelectionArray(TrackSelectionArray array) {
        selectionArray = array;
    }

    /**
     * Carries the selected index and formats of the previous adaptive selection over to the
     * adaptive selection made by each track selection (the selector's own selectTracks is final,
     * so this is done where the selections are built).
     */
    static final class CarryOverFactory implements ExoTrackSelection.Factory {
        private final ExoTrackSelection.Factory trackSelectionFactory;
        /**
         * Package-private, and set by the selector's constructor; null until then.
         */
        CustomAbrTrackSelector selector;

        CarryOverFactory(ExoTrackSelection.Factory trackSelectionFactory) {
            this.trackSelectionFactory = trackSelectionFactory;
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // Must be taken before the new selections are built. It reads whatever array was last
            // passed to setSelectionArray.
            SelectedFormatInfoHolder selectedFormatInfo = selector.getSelectedFormatInfo();

            ExoTrackSelection[] result = trackSelectionFactory.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline);

            // With a snapshot, every adaptive selection in result is overwritten; for example, a
            // previous index of 2 over 4 formats makes each new adaptive selection start at index
            // 2 of those copied formats.
            selector.updateSwitchManagerWithCurrentSelection(result, selectedFormatInfo);

            return result;
        }
    }

    /**
     * Uses the first AdaptiveTrackSelection found. Returns null when no array is set, its length
     * is 0, or no selection is adaptive.
     */
    private SelectedFormatInfoHolder getSelectedFormatInfo() {
        if (selectionArray != null && selectionArray != null && selectionArray.length != 0) {
            // Entries that are not adaptive fail the instanceof test and are skipped.
            for (TrackSelection selection : selectionArray.getAll()) {
                if (selection instanceof AdaptiveTrackSelection) {
                    return new SelectedFormatInfoHolder(((AdaptiveTrackSelection) selection).getSelectedIndex(),
                            ((AdaptiveTrackSelection) selection).getFormats());
                }
            }
        }

        return null;
    }

    private void updateSwitchManagerWithCurrentSelection(ExoTrackSelection[] selections,
                                                                SelectedFormatInfoHolder selectedFormatInfo) {
        if (selections != null) {
            for (ExoTrackSelection selection : selections) {
                if (selectedFormatInfo != null && selection instanceof AdaptiveTrackSelection) {
                    AdaptiveTrackSelection adaptiveSelection = (AdaptiveTrackSelection) selection;

                    int lastSelectedIndex = selectedFormatInfo.getSelectedIndex();
                    Format[] lastSelectedFormats = selectedFormatInfo.getSelectedFormats();

                    // A snapshot with index -1 or no formats is ignored, leaving the new selection
                    // as the wrapped factory built it.
                    if (lastSelectedIndex != -1 && lastSelectedFormats != null && lastSelectedFormats.length > 0) {
                        // Index and formats are set together so the index points into the same
                        // list it was taken from.
                        adaptiveSelection.formatIndex = lastSelectedIndex;
                        adaptiveSelection.formats = lastSelectedFormats;
                    }
                }
            }
        }
    }

    class SelectedFormatInfoHolder {

        /**
         * The constructor always overwrites this default; a -1 passed in still blocks the
         * carry-over.
         */
        private int selectedIndex = -1;
        private Format[] selectedFormats;

        public SelectedFormatInfoHolder(int selectedIndex, Format[] formats) {
            this.selectedIndex = selectedIndex;
            // The copy has the same length as the source array, so the stored index lines up with
            // it.
            selectedFormats = new Format[formats.length];


            // Store a copy of each format rather than the selection's own instances.
            for (int i = 0; i < formats.length; i++) {
                selectedFormats[i] = formats[i].buildUpon().build();
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public Format[] getSelectedFormats() {
            return selectedFormats;
        }
    }
}
