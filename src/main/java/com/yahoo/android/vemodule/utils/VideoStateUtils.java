/*
 * Prepares saved autoplay state so it carries a new playlist. buildSaveState maps playlist
 * metadata to YVideoInfo entries, passes them to buildRelatedPlaylist for a YVideoPlayList seeded
 * with the current video, and wraps the result in a new YVideoState. saveVideoState stores an
 * AutoPlayState's saved state in an AutoPlayManager's video state cache, which is where a state
 * built this way can be put.
 */
package com.yahoo.android.vemodule.utils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.player.PlayerState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class VideoStateUtils {

    public static final VideoStateUtils instance = new VideoStateUtils();

    private VideoStateUtils() {
    }

    /**
     * Entries whose uuid matches the saved video's id reuse the saved YVideoInfo and so keep its
     * media item; all others are created from the uuid alone. Player id, content and ad session
     * states and the ad flag are carried over unchanged from the saved state.
     */
    public static final PlayerState.AutoPlayState buildSaveState(PlayerState.AutoPlayState veSaveState, List<? extends VEVideoMetadata> playlist) {
        YVideoState savedState = veSaveState.savedState;
        YVideoInfo currentVideoInfo = savedState.getVideoInfo();
        Iterable playlistItems = playlist;
        Collection playlistInfos = new ArrayList(CollectionsKt.collectionSizeOrDefault(playlistItems, 10));
        for (Object item : playlistItems) {
            VEVideoMetadata it = (VEVideoMetadata) item;
            YVideoInfo videoInfo;
            if (Intrinsics.areEqual((Object) it.uuid, (Object) currentVideoInfo.getVideoId())) {
                videoInfo = currentVideoInfo;
            } else {
                videoInfo = YVideoInfo.fromUuid(it.uuid);
            }
            playlistInfos.add(videoInfo);
        }
        List playlistYVideoInfos = (List) playlistInfos;

        // The input options take the current media item's poster URL only when the media item, its
        // metadata and the URL are all non-null; otherwise the original options are kept.
        InputOptions inputOptions = veSaveState.inputOptions;
        MediaItem mediaItem = currentVideoInfo.getMediaItem();
        if (mediaItem != null) {
            MetaData metadata = mediaItem.getMetaData();
            if (metadata != null) {
                String posterUrl = metadata.getPosterUrl();
                if (posterUrl != null) {
                    InputOptions options = inputOptions.toBuilder().posterUrl(posterUrl).build();
                    if (options != null) {
                        inputOptions = options;
                    }
                }
            }
        }
        YVideoState resolvedState = YVideoState.createYVideoState(savedState.getPlayerID(), currentVideoInfo, savedState.getContentSessionState(), savedState.getAdSessionState(), savedState.isCurrentStreamAnAd(), null, buildRelatedPlaylist(playlistYVideoInfos, currentVideoInfo));
        return new PlayerState.AutoPlayState(veSaveState.metadata, inputOptions, resolvedState);
    }

    /**
     * Every entry, including the start video's own info, is queued as a related video. The start
     * video is then set as both the seed and the current video.
     */
    private static YVideoPlayList buildRelatedPlaylist(List<? extends YVideoInfo> playlist, YVideoInfo startVideo) {
        YVideoPlayList yVideoPlayList = new YVideoPlayList();
        for (YVideoInfo it : playlist) {
            yVideoPlayList.addToRelatedVideosInfoQueue(it);
        }
        yVideoPlayList.setSeedVideoInfo(startVideo);
        yVideoPlayList.updateCurrentVideo(startVideo);
        return yVideoPlayList;
    }

    /**
     * Keyed by inputOptions.getUniqueId(), so a later lookup must use options that produce the
     * same id.
     */
    public static final void saveVideoState(AutoPlayManager<?> manager, PlayerState.AutoPlayState autoPlayManagerState) {
        InputOptions inputOptions = autoPlayManagerState.inputOptions;
        manager.getVideoStateCache().put(inputOptions.getUniqueId(), autoPlayManagerState.savedState);
    }
}
