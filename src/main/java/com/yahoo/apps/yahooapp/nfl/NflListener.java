/*
 * Callbacks through which NflVEModuleManager notifies its one listener, NflViewModel.
 */
package com.yahoo.apps.yahooapp.nfl;

import org.jetbrains.annotations.NotNull;

public interface NflListener {

    public void onDataChanged();

    void onVideoSegmentChanged(@NotNull String videoId, @NotNull String segmentTitle);
}
