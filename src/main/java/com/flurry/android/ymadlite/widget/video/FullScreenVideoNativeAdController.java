package com.flurry.android.ymadlite.widget.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.manager.AbstractVideoManager;
import com.flurry.android.ymadlite.widget.video.manager.VideoManagerFactory;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;

/**
 * Plays a native ad's video straight in full screen, with sound, through the video manager that
 * VideoManagerFactory makes.
 */
public class FullScreenVideoNativeAdController {

    private final AbstractVideoManager mVideoManager = VideoManagerFactory.createVideoManager();

    public FullScreenVideoNativeAdController(YahooNativeAdUnit adUnit) {
        mVideoManager.setNativeVideoAd(adUnit);
        mVideoManager.setPlayerContext(AbstractVideoManager.PlayerContext.FULLSCREEN);
        mVideoManager.setFullScreenEnabled(true);
        mVideoManager.setAudioEnabled(true);
        mVideoManager.setOverlayProvider(new VideoOverlayProvider());
    }

    /**
     * With split view the ad's landing page shows under the video.
     */
    public FullScreenVideoNativeAdController setSplitViewEnabled(boolean enabled) {
        mVideoManager.setFullScreenSplitViewEnabled(enabled);
        return this;
    }

    public FullScreenVideoNativeAdController setAutoPlayEnabled(boolean enabled) {
        mVideoManager.setAutoPlayEnabled(enabled);
        return this;
    }

    /**
     * The player is built in a container of its own and pushed full screen from there. Returns
     * false when it can't go full screen (offline).
     */
    public boolean play(Context context) {
        FrameLayout container = new FrameLayout(context);
        mVideoManager.loadVideoAdView(container, 0);
        return mVideoManager.playInFullScreen();
    }
}
