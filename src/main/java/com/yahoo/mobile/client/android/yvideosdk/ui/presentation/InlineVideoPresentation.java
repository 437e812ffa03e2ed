package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;

/**
 * A presentation that plays a video inside a container of the app's layout: a content sink with
 * the SDK's chrome, an ad sink above it that shows only while an ad plays, and the custom
 * overlays of the play states. Subclasses may give their own sink or sink container.
 */
public class InlineVideoPresentation extends VideoPresentation {

    protected VideoSink mMainSink;
    protected VideoSink mAdSink;
    private final YCustomOverlayManager mOverlayManager = new YCustomOverlayManager();
    private YVideoPlayerControlOptions mPlayerControlOptions;

    /**
     * Plays through the player this presentation shows at the time of each call; with no player,
     * nothing plays.
     */
    private final PlaybackInterface mOverlayPlaybackInterface = new PlaybackInterface() {
        @Override
        public boolean play() {
            return getPlayer() != null && getPlayer().play();
        }

        @Override
        public boolean pause() {
            return getPlayer() != null && getPlayer().pause();
        }

        @Override
        public void retry() {
            if (getPlayer() != null) {
                getPlayer().retry();
            }
        }

        @Override
        public boolean hasLocation() {
            return getPlayer() != null && getPlayer().hasLocation();
        }

        @Override
        public String getFatalErrorStatusCode() {
            return getPlayer() != null ? getPlayer().getFatalErrorStatusCode() : null;
        }
    };

    /** A presentation whose sinks are made later, by {@link #initSinks(FrameLayout)}. */
    public InlineVideoPresentation(Context context, String experienceName) {
        super(context, experienceName);
    }

    public InlineVideoPresentation(Context context, FrameLayout container, String experienceName) {
        this(context, experienceName);
        initSinks(container);
        setupDefaultOverlays();
    }

    /**
     * Makes the sinks in the given container: the sink container, the main sink and the ad sink,
     * which stays hidden until an ad plays.
     */
    protected void initSinks(FrameLayout container) {
        setContainer(container);
        FrameLayout sinkContainer = createSinkContainer(container);
        mAdSink = createAdSink(sinkContainer);
        if (mAdSink instanceof VideoSinkWithControls) {
            ((VideoSinkWithControls) mAdSink).hide();
        }
        setMainContentSink(createSink(sinkContainer));
    }

    /** The container of the sinks; the presentation's own container unless a subclass inflates one. */
    public FrameLayout createSinkContainer(FrameLayout container) {
        return container;
    }

    public VideoSink createSink(FrameLayout container) {
        return new ContentSinkWithControls(this, container);
    }

    protected VideoSink createAdSink(FrameLayout container) {
        return new ContentSinkWithControls(VideoSink.CONTENT_TYPE_AD, this, container);
    }

    /** The new main sink takes the ad sink, the control options and the overlays. */
    @Override
    public void setMainContentSink(VideoSink videoSink) {
        if (mMainSink != null) {
            mMainSink.unregisterListener(mOverlayManager);
        }
        super.setMainContentSink(videoSink);
        mMainSink = videoSink;
        if (videoSink == null) {
            return;
        }
        videoSink.setAdSink(mAdSink);
        if (mPlayerControlOptions != null && videoSink instanceof SinkControls) {
            ((SinkControls) videoSink).setPlayerControlOptions(mPlayerControlOptions);
        }
        View sinkView = videoSink.getContainer();
        if (sinkView instanceof ViewGroup) {
            mOverlayManager.setContainer((ViewGroup) sinkView);
        }
        videoSink.registerListener(mOverlayManager);
    }

    public VideoSink getMainSink() {
        return mMainSink;
    }

    public SinkControls getMainSinkControls() {
        return mMainSink instanceof SinkControls ? (SinkControls) mMainSink : null;
    }

    public SinkControls getAdSinkControls() {
        return mAdSink instanceof SinkControls ? (SinkControls) mAdSink : null;
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
        mPlayerControlOptions = playerControlOptions;
        if (getMainSinkControls() != null) {
            getMainSinkControls().setPlayerControlOptions(playerControlOptions);
        }
    }

    public void setControlsEnabled(boolean enabled) {
        if (getMainSinkControls() != null) {
            getMainSinkControls().setControlsEnabled(enabled);
        }
    }

    public void showControls() {
        if (getMainSinkControls() != null) {
            getMainSinkControls().showChrome();
        }
    }

    public void hideControls() {
        if (getMainSinkControls() != null) {
            getMainSinkControls().hideChrome();
        }
    }

    public YCustomOverlayManager getOverlayManager() {
        return mOverlayManager;
    }

    public PlaybackInterface getOverlayPlaybackInterface() {
        return mOverlayPlaybackInterface;
    }

    /** The SDK's own pre-play, error and completed overlays. */
    protected void setupDefaultOverlays() {
        mOverlayManager.setCustomOverlay(new DefaultPreVideoOverlay(mOverlayPlaybackInterface), YCustomOverlayType.PRE_PLAY);
        mOverlayManager.setCustomOverlay(new DefaultErrorVideoOverlay(mOverlayPlaybackInterface), YCustomOverlayType.ERROR);
        mOverlayManager.setCustomOverlay(new DefaultCompletedVideoOverlay(mOverlayPlaybackInterface), YCustomOverlayType.COMPLETED);
    }

    /** Takes each overlay the provider gives in place of the current one; null keeps the current one. */
    public void provideExtendedOverlays(YOverlayProvider provider) {
        provide(provider.getCustomPreVideoOverlay(), YCustomOverlayType.PRE_PLAY);
        provide(provider.getCustomPausedVideoOverlay(), YCustomOverlayType.PAUSED);
        provide(provider.getCustomCompletedVideoOverlay(), YCustomOverlayType.COMPLETED);
        provide(provider.getCustomErrorVideoOverlay(), YCustomOverlayType.ERROR);
    }

    private void provide(YCustomOverlay overlay, YCustomOverlayType type) {
        if (overlay != null) {
            mOverlayManager.setCustomOverlay(overlay, type);
        }
    }
}
