package com.yahoo.apps.yahooapp.view.video;

import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

/**
 * Helper class for playlist utilities.
 */
public final class PlaylistUtils {

    public static final PlaylistUtils INSTANCE = new PlaylistUtils();

    private PlaylistUtils() {
    }

    /**
     * Finds the index of the video within the given playlist section.
     *
     * @param video The video to find the index of
     * @param videos The playlist section to search
     *
     * @return the index of the video, or -1 if the section doesn't contain it
     */
    public static int indexOfVideo(VEVideoMetadata video, VEPlaylistSection videos) {
        Intrinsics.checkParameterIsNotNull(video, "video");
        Intrinsics.checkParameterIsNotNull(videos, "section");
        // Stays -1 when the section is empty or nothing matches.
        int i = -1;
        int position = 0;
        Iterator itr = videos.getVideos().iterator();
        while (true) {
            if (!itr.hasNext()) {
                break;
            }
            // Matches by uuid, not identity, and stops at the first hit. For uuids [a, b, c] and
            // video b the result is 1. Two null uuids count as equal.
            if (Intrinsics.areEqual(((VEVideoMetadata) itr.next()).uuid, video.uuid)) {
                i = position;
                break;
            }
            position++;
        }
        return i;
    }
}
