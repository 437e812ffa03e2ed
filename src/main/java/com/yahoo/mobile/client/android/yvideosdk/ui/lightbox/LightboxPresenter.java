package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

/**
 * Joins the lightbox model to its view: the model's videos go into the view's list, and the
 * model's requests to play the current or the next video go to the view.
 */
public class LightboxPresenter implements LightboxModel.Callback {

    private final LightboxModel model;
    private final LightboxView view;

    public LightboxPresenter(LightboxModel model, LightboxView view) {
        this.model = model;
        this.view = view;
    }

    public LightboxView getView() {
        return view;
    }

    /** Builds the view, then asks the model for the videos. */
    public void onCreate() {
        view.onCreate();
        model.registerCallback(this);
        model.fetchRelatedVideos();
    }

    public void onDestroy() {
        model.onDestroy();
        view.onDestroy();
    }

    @Override
    public void onVideosUpdated(List<SapiMediaItem> videos) {
        view.addVideos(videos);
    }

    @Override
    public void onPlayCurrentVideo(String uuid) {
        view.playCurrentVideo(uuid);
    }

    @Override
    public void onPlayNextVideo(String videoId) {
        view.playNextVideo(videoId);
    }

    @Override
    public boolean hasNextVideo() {
        return view.hasNextVideo();
    }
}
