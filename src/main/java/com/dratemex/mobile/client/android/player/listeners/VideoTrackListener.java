/*
 * Reports video tracks grouped under integer keys; Base forwards the map, unchanged, to each
 * registered listener.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;

public interface VideoTrackListener {
    default void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupVideoTracksMap) {}

    /**
     * The map instance is shared by all listeners, so a change one listener makes to it is seen by
     * those called after it.
     */
    class Base extends VideoEventListenerDispatcher<VideoTrackListener> implements VideoTrackListener {
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupVideoTracksMap) {
            for (VideoTrackListener listener : mListeners) {
                listener.onGroupVideoTracksFound(groupVideoTracksMap);
            }
        }
    }
}
