package com.yahoo.android.vemodule;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.networking.VEError;

/**
 * Callbacks sent by VEModulePresenter. The first ten methods must be implemented; the rest default
 * to doing nothing. onReady also arrives right after registration when the module has already
 * started. On a section change, onSectionComplete for the old section comes before
 * onSectionChanged, which comes before onItemStarted for the same item. onResume, onAlertStart and
 * onAlertEnd are delivered on the main thread.
 */
public interface VEModuleListener {

    /**
     * VEModule is ready for use.
     */
    void onReady();

    /**
     * Call when there is a need to pause the playback.
     */
    void onPause();

    /**
     * Call when it is ok to resume the playback.
     */
    void onResume();

    /**
     * Call when video playback starts
     */
    void onStart();

    /**
     * Call when video playback stops
     */
    void onStop();

    /**
     * Call when playback reaches to the end of the video.
     */
    void onFinish();

    /**
     * Call when a playlist has begun.
     */
    void onPlaylistStart();

    /**
     * Call when an alert is visible to the user.
     */
    void onAlertStart();

    /**
     * Call when the alert isn't visible to the user.
     */
    void onAlertEnd();

    /**
     * Call when VEModule encountered an error that effects it's functionality.
     * @param error Error message to be displayed or used for debugging.
     */
    void onError(VEError error);

    /**
     * Call when VEModule encountered an error that effects playback functionality.
     * @param videoId   Video id associated to error
     * @param error     Error message to be displayed or used for debugging.
     */
    default void onPlaybackError(String videoId, String error) {}

    /**
     * Call when item has started.
     */
    default void onItemStarted(final VEVideoMetadata item) {}

    /**
     * Call when playback progress has advanced or halted.
     */
    default void onPlaybackProgress(final long currentPositionMilli, final long durationMilli,
                            final VEVideoMetadata metadata) {}

    /**
     * Call when item is selected.
     */
    default void onItemSelected(final VEVideoMetadata item) {}

    /**
     * Call when a playlist section has been completed.
     */
    default void onSectionComplete(VEPlaylistSection section)   { }

    /**
     * Call when upcoming section has changed.
     */
    default void onSectionChanged(VEPlaylistSection newSection, VEVideoMetadata startItem) {}

    /**
     * Call when item has ended.
     */
    default void onItemEnded(final VEVideoMetadata endedItem) {}
}
