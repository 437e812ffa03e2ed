/*
 * Orders videos for continuous playback from a chosen starting video, using the sections
 * DataManager builds and skipping videos the WatchHistoryTracker has recorded.
 * buildPlaylistFromVideo walks the sections from the starting video's section onward and joins the
 * sub-list buildSectionPlaylist produces for each. findFirstUnwatched instead picks a single video
 * from one section.
 */
package com.yahoo.android.vemodule.utils;

import com.yahoo.android.vemodule.DataManager;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistUtils {

    public static final PlaylistUtils instance = new PlaylistUtils();

    private PlaylistUtils() {
    }

    public static List<VEVideoMetadata> buildPlaylistFromVideo(DataManager dataManager, WatchHistoryTracker watchHistory, VEVideoMetadata startingVideo) {
        List<VEPlaylistSection> playlistSections = dataManager.buildPlaylistSections();
        VEPlaylistSection currentSection = dataManager.getSectionFor(startingVideo);
        ArrayList<VEVideoMetadata> vePlaylist = new ArrayList<>();
        if (Log.logLevel <= 3) {
            StringBuilder builder = new StringBuilder().append("buildPlaylistFromVideo : ");
            String label = null;
            if (currentSection != null) {
                label = currentSection.getLabel();
            }
            String message = builder.append(label).append(" index of current section: ").append(playlistSections.indexOf(currentSection)).toString();
            Log.debug("VEPlaylistUtils", message);
        }
        // Falls back to the first section when the starting video has no section or its section is
        // not in the built list.
        int startIndex = 0;
        if (currentSection != null) {
            if (playlistSections.indexOf(currentSection) != -1) {
                startIndex = playlistSections.indexOf(currentSection);
            }
        }
        int i = startIndex;
        int sectionCount = playlistSections.size();
        while (i < sectionCount) {
            List<VEVideoMetadata> videos = playlistSections.get(i).getVideos();
            if (videos != null) {
                VEPlaylistSection current = playlistSections.get(i);
                // In the section holding the starting video, the sub-list begins at that video. In
                // every other section indexOf gives -1, which is clamped to 0, so the whole
                // section is used. For example, a starting video at index 2 of a five-video
                // section takes indices 2 to 4 there, then every later section from its start.
                List<VEVideoMetadata> sectionPlaylist = buildSectionPlaylist(watchHistory, current, Math.max(0, videos.indexOf(startingVideo)));
                vePlaylist.addAll(sectionPlaylist);
            }
            i++;
        }
        // The starting video may have been filtered out as watched or be missing from every
        // section. In that case it is inserted at index 0, so the result always contains it.
        if (!vePlaylist.contains(startingVideo)) {
            vePlaylist.add(0, startingVideo);
        }
        return vePlaylist;
    }

    /**
     * The index check also covers an empty section, where index 0 equals the size and an empty
     * list is returned.
     */
    private static List<VEVideoMetadata> buildSectionPlaylist(WatchHistoryTracker watchHistory, VEPlaylistSection section, int currentVideoIndex) {
        if (currentVideoIndex >= section.getVideos().size()) {
            return (List) EmptyList.INSTANCE;
        }
        List<VEVideoMetadata> sectionVideos = section.getVideos();
        List<VEVideoMetadata> playlist = new ArrayList<>();
        int end = sectionVideos.size();
        for (int index = currentVideoIndex; index < end; index++) {
            VEVideoMetadata video = sectionVideos.get(index);
            if (!watchHistory.isRecorded(video.uuid)) {
                playlist.add(video);
            }
        }
        // Every remaining video was already watched: fall back to the whole rest of the section
        if (playlist.isEmpty()) {
            playlist.addAll(sectionVideos.subList(currentVideoIndex, sectionVideos.size()));
        }
        return playlist;
    }

    /**
     * Returns the earliest video in section order whose uuid is not recorded. It returns null when
     * the section has no video list, an empty one, or only watched videos.
     */
    public static VEVideoMetadata findFirstUnwatched(WatchHistoryTracker watchHistory, VEPlaylistSection section) {
        if (section.getVideos() == null) {
            return null;
        }
        for (VEVideoMetadata vEVideoMetadata : section.getVideos()) {
            if (!watchHistory.isRecorded(vEVideoMetadata.uuid)) {
                return vEVideoMetadata;
            }
        }
        return null;
    }
}
