package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The view of the lightbox screen: a list of videos that play one at a time, which the presenter
 * fills from the model and the activity drives through its lifecycle.
 */
public interface LightboxView {

    int getViewLayout();

    void onCreate();

    void addVideos(List<SapiMediaItem> videos);

    void playNextVideo(String currentMediaId);

    boolean hasNextVideo();

    void playCurrentVideo(String currentMediaId);

    void onConfigurationChanged(Configuration configuration);

    void showControls();

    void hideControls();

    void onUserLeave();

    void onPipModeChanged(boolean isPip);

    void onDestroy();

    VideoPresentation getPipPresentation();
}
