/*
 * Every setter forwards one option to the same AbstractVideoManager instance and returns this, so
 * options can be chained before loadVideoAdView builds the player in a container. After that,
 * play, mute, unMute and destroy act on that one manager. The controller keeps no playback state
 * of its own: every answer, such as play's result, comes straight from the manager. Only
 * setNativeVideoAd goes past the manager, because it also hands the tracking view to the ad unit.
 */
package com.flurry.android.ymadlite.widget.video;

import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.manager.AbstractVideoManager;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoLoadListener;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoPlaybackListener;
import com.flurry.android.ymadlite.widget.video.manager.VideoManagerFactory;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;

/**
 * Plays a native ad's video inline. The settings are chained on the video manager that
 * VideoManagerFactory makes, which throws when the video SDK is not there.
 */
public class VideoNativeAdController {

    /**
     * Runs the factory once for each controller, so constructing a controller fails wherever the
     * factory fails. The field is final, so this manager is never replaced.
     */
    private final AbstractVideoManager mVideoManager = VideoManagerFactory.createVideoManager();

    /**
     * The tracking view is the view whose visibility starts and pauses playback.
     */
    public VideoNativeAdController setNativeVideoAd(YahooNativeAdUnit adUnit, View trackingView) {
        // The ad unit is handed to the manager first, and then the ad unit itself is called, so a
        // null adUnit cannot get through this method.
        mVideoManager.setNativeVideoAd(adUnit);
        // The tracking view is stored on the ad unit, not on the manager, so any other controller
        // that uses the same ad unit sees the same view.
        adUnit.setTrackingViewForVideo(trackingView);
        return this;
    }

    public VideoNativeAdController setAutoPlayEnabled(boolean enabled) {
        mVideoManager.setAutoPlayEnabled(enabled);
        return this;
    }

    public VideoNativeAdController setAutoLoopEnabled(boolean enabled) {
        mVideoManager.setAutoLoopEnabled(enabled);
        return this;
    }

    public VideoNativeAdController setAudioEnabled(boolean enabled) {
        mVideoManager.setAudioEnabled(enabled);
        return this;
    }

    public VideoNativeAdController setFullScreenEnabled(boolean enabled) {
        mVideoManager.setFullScreenEnabled(enabled);
        return this;
    }

    public VideoNativeAdController setFullScreenSplitViewEnabled(boolean enabled) {
        mVideoManager.setFullScreenSplitViewEnabled(enabled);
        return this;
    }

    public VideoNativeAdController setOverlayProvider(VideoOverlayProvider provider) {
        mVideoManager.setOverlayProvider(provider);
        return this;
    }

    public VideoNativeAdController setOnVideoPlaybackListener(OnVideoPlaybackListener listener) {
        mVideoManager.setOnVideoPlaybackListener(listener);
        return this;
    }

    public VideoNativeAdController setOnVideoLoadListener(OnVideoLoadListener listener) {
        mVideoManager.setOnVideoLoadListener(listener);
        return this;
    }

    /**
     * Builds the player in the container; the overlay provider must be set first.
     */
    public void loadVideoAdView(ViewGroup container, int positionInStream) {
        // positionInStream is passed through unchanged; FullScreenVideoNativeAdController passes 0
        // for its detached container.
        mVideoManager.loadVideoAdView(container, positionInStream);
    }

    public boolean play() {
        // Returns the manager's answer as is, without checking any state first.
        return mVideoManager.play();
    }

    public void mute() {
        mVideoManager.mute();
    }

    public void unMute() {
        mVideoManager.unMute();
    }

    public void destroy() {
        // The final field keeps this same manager after destroy, so later calls still reach a
        // destroyed manager; make a new controller instead.
        mVideoManager.destroy();
    }
}
