/*
 * The continuous-play delegate adds fetched videos through addToRelatedVideosInfoQueue and moves
 * along with updateCurrentVideo. getPlaylist flattens history, current video and queue into one
 * new list, while the other getters hand out the live lists. The whole playlist parcels itself, so
 * a saved video state can bring it back.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The continuous-play list of a player: the seed video it started from, the videos already
 * played (history), the current one and the related videos still to come (queue). Making a
 * queued video current moves the videos before it, and the old current one, to the history.
 */
public class YVideoPlayList implements Parcelable {

    public static final Creator<YVideoPlayList> CREATOR = new Creator<YVideoPlayList>() {
        @Override
        public YVideoPlayList createFromParcel(Parcel in) {
            // Fields are read back in the order writeToParcel wrote them: seed, current, history,
            // then queue. Changing one side without the other misreads the parcel.
            YVideoPlayList playList = new YVideoPlayList();
            ClassLoader loader = YVideoInfo.class.getClassLoader();
            playList.seedVideoInfo = in.readParcelable(loader);
            playList.currentVideo = in.readParcelable(loader);
            // readTypedList fills the new playlist's own final lists, which start empty, so no
            // assignment is needed.
            in.readTypedList(playList.relatedVideoHistory, YVideoInfo.CREATOR);
            in.readTypedList(playList.relatedVideoQueue, YVideoInfo.CREATOR);
            return playList;
        }

        @Override
        public YVideoPlayList[] newArray(int size) {
            return new YVideoPlayList[size];
        }
    };

    private YVideoInfo seedVideoInfo;
    private YVideoInfo currentVideo;
    private final List<YVideoInfo> relatedVideoHistory = new ArrayList<>();
    private final List<YVideoInfo> relatedVideoQueue = new ArrayList<>();

    public YVideoPlayList() {
    }

    public void setSeedVideoInfo(YVideoInfo seedVideoInfo) {
        this.seedVideoInfo = seedVideoInfo;
    }

    public YVideoInfo getSeedVideoInfo() {
        return seedVideoInfo;
    }

    public void addToRelatedVideosInfoQueue(YVideoInfo videoInfo) {
        if (videoInfo != null) {
            relatedVideoQueue.add(videoInfo);
        }
    }

    public void updateCurrentVideo(YVideoInfo videoInfo) {
        // A null video, or the one already current, changes nothing, so a repeated call does not
        // push the current video into the history twice.
        if (videoInfo == null || videoInfo.equals(currentVideo)) {
            return;
        }
        if (currentVideo != null) {
            relatedVideoHistory.add(currentVideo);
        }
        // Matching goes by YVideoInfo.equals, so a queued info with the same uuid counts. Example:
        // with queue [A, B, C], current X and new video B, the history gets X then A and the queue
        // keeps [C]. A video missing from the queue still becomes current, and the queue stays as
        // it was.
        int index = relatedVideoQueue.indexOf(videoInfo);
        if (index >= 0) {
            // The subList is a view of the queue, so clearing it removes the skipped videos and
            // the match itself, after the skipped ones were copied to the history.
            List<YVideoInfo> skipped = relatedVideoQueue.subList(0, index + 1);
            relatedVideoHistory.addAll(skipped.subList(0, index));
            skipped.clear();
        }
        currentVideo = videoInfo;
    }

    public YVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public List<YVideoInfo> getRelatedVideoHistory() {
        return relatedVideoHistory;
    }

    /**
     * This is the live queue, so a caller's change alters this playlist and what hasNextVideo
     * sees.
     */
    public List<YVideoInfo> getRelatedVideoQueue() {
        return relatedVideoQueue;
    }

    /** History, current video and queue, in play order. */
    public List<YVideoInfo> getPlaylist() {
        List<YVideoInfo> playlist = new ArrayList<>(relatedVideoHistory);
        if (currentVideo != null) {
            playlist.add(currentVideo);
        }
        playlist.addAll(relatedVideoQueue);
        return playlist;
    }

    /** The id of the playlist the seed video came from, or null. */
    public String getPlaylistId() {
        YVideo seed = seedVideoInfo == null ? null : seedVideoInfo.getYVideo();
        return seed == null ? null : seed.getPlaylistId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(seedVideoInfo, flags);
        dest.writeParcelable(currentVideo, flags);
        dest.writeTypedList(relatedVideoHistory);
        dest.writeTypedList(relatedVideoQueue);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
