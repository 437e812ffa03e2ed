package com.yahoo.apps.yahooapp.view.video;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;

import java.util.ArrayList;

/**
 * Listener class for video playlist.
 */
public interface VideoPlaylistListener {

    void onSectionsLoaded(ArrayList<VEPlaylistSection> arrayList);

    void onVideoCompleted(VEVideoMetadata videoMetadata);

    void onVideoPlayed(VEVideoMetadata videoMetadata);

    /**
     * Selection passes the containing section alongside the video, which is what
     * PlaylistUtils.indexOfVideo searches.
     */
    void onVideoSelected(VEPlaylistSection section, VEVideoMetadata videoMetadata);

    /** The followed topics behind the playlist have loaded. */
    default void onTopicsLoaded() {}

    /** The playlist could not be loaded. */
    default void onPlaylistError() {}
}
