package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.d_2;
import com.google.android.exoplayer2.trackselection.f_2;
import com.google.android.exoplayer2.trackselection.g_2;
import com.google.android.exoplayer2.y;
import com.dratemex.bitrate.AdaptiveTrackSelection;

/**
 * Track selector that keeps adaptive selections on the format list and index chosen before a
 * reselection.
 */
public class CustomAbrTrackSelector extends DefaultTrackSelector {
    private g_2 selectionArray;

    public CustomAbrTrackSelector(f_2.b_2 trackSelectionFactory) {
        super(trackSelectionFactory);
    }

    public void setSelectionArray(g_2 array) {
        selectionArray = array;
    }

    // Carries the selected index and formats of the previous adaptive selection
    // over to the adaptive selection made by this call.
    @Override
    public final Pair<y[], f_2[]> selectTracks(d_2.a_2 mappedTrackInfo,
                                                     int[][][] rendererFormatSupports,
                                                     int[] rendererMixedMimeTypeAdaptationSupports)
            throws com.google.android.exoplayer2.g_2 {

        // Must be taken before super.selectTracks builds the new selections. It reads whatever
        // array was last passed to setSelectionArray.
        SelectedFormatInfoHolder selectedFormatInfo = getSelectedFormatInfo();

        Pair<y[], f_2[]> result = super.selectTracks(mappedTrackInfo, rendererFormatSupports,
                rendererMixedMimeTypeAdaptationSupports);

        updateSwitchManagerWithCurrentSelection(result, selectedFormatInfo);

        return result;
    }

    /**
     * Uses the first AdaptiveTrackSelection found. Returns null when no array is set, its a is 0,
     * or no selection is adaptive.
     */
    private SelectedFormatInfoHolder getSelectedFormatInfo() {
        if (selectionArray != null && selectionArray != null && selectionArray.a != 0) {
            for (f_2 selection : selectionArray.a()) {
                if (selection instanceof AdaptiveTrackSelection) {
                    return new SelectedFormatInfoHolder(selection.a(),
                            ((AdaptiveTrackSelection) selection).getFormats());
                }
            }
        }

        return null;
    }

    private void updateSwitchManagerWithCurrentSelection(Pair<y[], f_2[]> selections,
                                                                SelectedFormatInfoHolder selectedFormatInfo) {
        if (selections.second instanceof f_2[]) {
            for (f_2 selection : (f_2[]) selections.second) {
                // Without previous info every new selection is kept exactly as built.
                if (selectedFormatInfo != null && selection instanceof AdaptiveTrackSelection) {
                    AdaptiveTrackSelection adaptiveSelection = (AdaptiveTrackSelection) selection;

                    int lastSelectedIndex = selectedFormatInfo.getSelectedIndex();
                    Format[] lastSelectedFormats = selectedFormatInfo.getSelectedFormats();

                    // Carries over only a set index (-1 means none) and a non-empty format list.
                    // Every adaptive selection in the result gets the same index and formats.
                    if (lastSelectedIndex != -1 && lastSelectedFormats != null && lastSelectedFormats.length > 0) {
                        adaptiveSelection.formatIndex = lastSelectedIndex;
                        adaptiveSelection.formats = lastSelectedFormats;
                    }
                }
            }
        }
    }

    class SelectedFormatInfoHolder {

        private int selectedIndex = -1;
        private Format[] selectedFormats;

        public SelectedFormatInfoHolder(int selectedIndex, Format[] formats) {
            this.selectedIndex = selectedIndex;
            // formats must not be null, or this throws NullPointerException.
            selectedFormats = new Format[formats.length];


            // Store a copy of each format rather than the selection's own instances.
            for (int i = 0; i < formats.length; i++) {
                selectedFormats[i] = formats[i].a(formats[i].m);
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
