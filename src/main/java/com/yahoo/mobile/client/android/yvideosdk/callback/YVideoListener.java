package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

import java.util.Map;

/**
 * An app's view of one player: its playback status (0 idle ... 3 playing, 4 paused, 6 completed,
 * -1 error), its position, the video's metadata and its window state changes.
 */
public interface YVideoListener {

    void onPlaybackStatusChanged(YVideoPlayer player, int playbackStatus, String contentType, String... extraInfo);

    void onPlaybackPositionChanged(YVideoPlayer player, long playbackPosition, String contentType);

    void onVideoMetadataAvailable(YVideoPlayer player, Map<String, Object> metadata);

    void onWindowStateChanging(YVideoPlayer player, YVideoPlayer.WindowState windowState);

    void onWindowStateChanged(YVideoPlayer player, YVideoPlayer.WindowState windowState);
}
