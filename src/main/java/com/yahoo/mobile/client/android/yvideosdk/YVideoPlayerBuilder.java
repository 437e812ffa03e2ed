package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * Builds a video player, attaches it to a FrameLayout container and loads the video into it. If a
 * builder is already registered for the container's toolbox, that toolbox is reused; otherwise a
 * new one is created.
 */
public class YVideoPlayerBuilder {

    private static final String TAG = YVideoPlayerBuilder.class.getSimpleName();

    /** This is the container that will be used for a player **/
    private FrameLayout mContainer;

    /**
     * Options required to load a video
     */
    private YVideoLoadType mVideoLoadType;


    // Player UI and Overlays
    private YOverlayProvider mOverlayProvider;
    private YVideoPlayerControlOptions mPlayerControlOptions;
    private YVideoPlayerControlOptions mFullScreenPlayerControlOptions;

    // The attached video SDK
    protected final YVideoSdk mVideoSdk;

    // initial bitmap set through withInitialThumbnail
    protected Bitmap mInitialBitmap;

    /**
     * Creates a new builder that will build and load a player
     *
     * @param sdk The video SDK for this player
     * @param vi The video InputOptions to use for this video
     */
    YVideoPlayerBuilder(YVideoSdk sdk, final InputOptions vi) {
        mVideoSdk = sdk;
        mVideoLoadType = new YVideoLoadWithInputOptions(vi);
    }

    /**
     * Creates a builder without an SDK instance.
     */
    YVideoPlayerBuilder(final InputOptions vi) {
        mVideoSdk = null;
        mVideoLoadType = new YVideoLoadWithInputOptions(vi);
    }

    /**
     * Creates a new builder that will build and load a player by YVideoState
     *
     * @param sdk The video SDK for this player
     * @param videoState The saved video state to apply to the player
     * @param experienceName The experience name of this video.
     */
    YVideoPlayerBuilder(final YVideoSdk sdk, final YVideoState videoState,
                        final String experienceName) {
        mVideoSdk = sdk;
        mVideoLoadType = new YVideoLoadByState(videoState, experienceName);
    }

    /**
     * Adds an initial thumbnail image to use while the player is loading
     *
     * @param initialBitmap a bitmap representing the thumbnail to show (if any)
     * @return The player builder, for chaining
     */
    public YVideoPlayerBuilder withInitialThumbnail(final Bitmap initialBitmap) {
        mInitialBitmap = initialBitmap;
        return this;
    }

    /**
     * Adds optional player control UI options.
     *
     * @param playerControlOptions the options available for configuring the player UI
     * @return The player builder, for chaining
     */
    public YVideoPlayerBuilder withPlayerControlOptions(
            final YVideoPlayerControlOptions playerControlOptions) {
        mPlayerControlOptions = playerControlOptions;
        return this;
    }

    /**
     * Adds an {@link com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider}. The overlay
     * provider can be set to choose which type of overlays you want for your player.
     *
     * @param overlayProvider a custom overlay provider to be associated with your player
     * @return The player builder, for chaining
     */
    public YVideoPlayerBuilder withOverlayProvider (final YOverlayProvider overlayProvider) {
        mOverlayProvider = overlayProvider;
        return this;
    }

    /**
     * Builds and loads the player and returns it.
     *
     * @param container The container that the player will be added. The container should be a
     *                  FrameLayout.
     * @return A valid YVideoPlayer instance
     */
    public YVideoPlayer into(final ViewGroup container) {
        // Only a FrameLayout is accepted. Any other ViewGroup, or null, fails the instanceof check
        // and throws.
        if (container instanceof FrameLayout) {
            return into((FrameLayout) container);
        }

        throw new UnsupportedOperationException(
                "Video player container must be a FrameLayout");
    }

    /**
     * Builds and loads the player and returns it.
     *
     * @param container The frame container that the player will be added.
     * @return A valid YVideoPlayer instance
     */
    public YVideoPlayer into(final FrameLayout container) {
        // Stored before recreateToolbox runs, because that method reads mContainer's context.
        mContainer = container;

        YVideoToolboxWithActivity toolbox = getContainerToolbox(container);
        // A builder registered for the toolbox means it was already set up. It is reset and its
        // existing inline presentation is updated instead of being rebuilt.
        if (toolbox != null && canReuseToolbox(toolbox)) {
            Log.d(TAG, "REUSE toolbox");
            toolbox.prepareToolboxForReuse();

            // reuse and update presentation
            setupPresentation(toolbox, container);

            // Registers this builder in place of the earlier one and loads the new video into the
            // reused toolbox.
            onToolboxLoaded(toolbox);
        } else {
            Log.d(TAG, "RECREATING toolbox");
            // cleanup old if one was found
            toolbox = recreateToolbox(container);
        }

        // Both paths leave a player registered for the toolbox; the recreate path registers it
        // before returning. Reload is allowed only for a saved state whose content had completed.
        // InputOptions loads always report 0, so they never allow it.
        final YVideoPlayer player = getToolboxPlayer(toolbox);
        // 6 is the status reported for completed content
        player.allowReload(mVideoLoadType.getInitialPlaybackStatus() == 6);
        return player;
    }

    /**
     * Returns the player registered with the SDK for this toolbox.
     */
    YVideoPlayer getToolboxPlayer(final YVideoToolboxWithActivity toolbox) {
        return mVideoSdk.getToolboxPlayer(toolbox);
    }

    YVideoToolboxWithActivity getContainerToolbox(final FrameLayout container) {
        return mVideoSdk.getContainerToolbox(container);
    }

    /**
     * The order matters. Old state is cleared from the container before the new toolbox is
     * registered. The presentation is set up before the activity is attached. The player is
     * registered before loading, so into() can look it up afterwards.
     */
    YVideoToolboxWithActivity recreateToolbox(final FrameLayout container) {
        // cleanup old if one was found
        mVideoSdk.cleanupPreviousInstanceFrom(container);

        // create the new toolbox for this new player.
        final YVideoToolboxWithActivity toolbox = YVideoToolboxWithActivity.newInstance(container.getContext());
        mVideoSdk.registerToolboxWith(container, toolbox);

        setupPresentation(toolbox, container);
        // mContainer is the same container here, since into() sets it first.
        toolbox.initializeWithActivity(ActivityUtil.scanForActivity(mContainer.getContext()));

        // get a brand new player for the toolbox.
        final YVideoPlayer newPlayer = YVideoPlayer.Factory.createPlayer(toolbox);
        mVideoSdk.registerToolboxPlayer(toolbox, newPlayer);

        onToolboxLoaded(toolbox);
        return toolbox;
    }

    /**
     * Existing custom overlays are disposed first, so a reused presentation does not keep overlays
     * from an earlier load. Each slot (pre-play, error, completed) takes the provider's overlay.
     * It falls back to the default when there is no provider or the provider returns null.
     */
    void setupOverlays(YCustomOverlayManager overlayManager, PlaybackInterface playbackInterface) {
        overlayManager.disposeCustomOverlays();
        YCustomOverlay prePlayOverlay = null;
        if (mOverlayProvider != null) {
            prePlayOverlay = mOverlayProvider.getCustomPreVideoOverlay();
        }
        if (prePlayOverlay == null) {
            prePlayOverlay = new DefaultPreVideoOverlay(playbackInterface);
        }
        overlayManager.setCustomOverlay(prePlayOverlay, YCustomOverlayType.PRE_PLAY);

        YCustomOverlay errorOverlay = null;

        if (mOverlayProvider != null) {
            errorOverlay = mOverlayProvider.getCustomErrorVideoOverlay();
        }
        if (errorOverlay == null) {
            errorOverlay = new DefaultErrorVideoOverlay(playbackInterface);
        }
        overlayManager.setCustomOverlay(errorOverlay, YCustomOverlayType.ERROR);

        YCustomOverlay completedOverlay = null;
        if (mOverlayProvider != null) {
            completedOverlay = mOverlayProvider.getCustomCompletedVideoOverlay();
        }
        if (completedOverlay == null) {
            completedOverlay = new DefaultCompletedVideoOverlay(playbackInterface);
        }
        overlayManager.setCustomOverlay(completedOverlay, YCustomOverlayType.COMPLETED);
    }

    /**
     * Reuses the toolbox's inline presentation if it has one, popping any presentations stacked
     * above it. Otherwise it creates a new inline presentation and presents it.
     */
    void setupPresentation(YVideoToolboxWithActivity toolbox, FrameLayout container) {
        boolean needsPush;
        InlineVideoPresentation vp = null;

        // add presentation reference if not added
        VideoPresentation presentation = toolbox.getPresentation();
        if (presentation != null) {
            // pop presentations until the inline presentation is reached
            while (!(presentation instanceof InlineVideoPresentation)) {
                presentation = presentation.pop();
            }
            vp = (InlineVideoPresentation) presentation;
        }
        needsPush = (vp == null);
        if (needsPush) {
            vp = new InlineVideoPresentation(
                    ActivityUtil.scanForActivity(container.getContext()), container,
                    mVideoLoadType.getExperienceName());
        }

        // set the player controls
        if (mPlayerControlOptions != null) {
            vp.setPlayerControlOptions(mPlayerControlOptions);
        }

        setupOverlays(vp.getOverlayManager(), vp.getOverlayPlaybackInterface());

        // only a newly created presentation needs to be presented
        if (needsPush) {
            vp.present(toolbox);
        }
    }

    /**
     * Registers this builder for the toolbox and loads the video into it.
     */
    private void onToolboxLoaded(final YVideoToolboxWithActivity toolbox) {
        // Registering this builder is what lets a later into() on the same container reuse the
        // toolbox.
        mVideoSdk.registerToolboxLoader(toolbox, this);

        Log.d(TAG, "load video");
        mVideoLoadType.loadIntoToolbox(toolbox);
    }

    /**
     * A toolbox can be reused when a builder is already registered for it.
     */
    boolean canReuseToolbox(final YVideoToolboxWithActivity toolbox) {
        return getToolboxBuilder(toolbox) != null;
    }

    YVideoPlayerBuilder getToolboxBuilder(final YVideoToolboxWithActivity toolbox) {
        return mVideoSdk.getToolboxBuilder(toolbox);
    }



    /**
     * Describes what to load into a toolbox. The private constructor limits subclasses to the
     * nested classes of this builder.
     */
    static abstract class YVideoLoadType {

        private YVideoLoadType() {
        }

        Bitmap getBitmap() {
            return null;
        } // default returns no bitmap

        int getInitialPlaybackStatus() {
            return 0;
        } // default is no status set

        /**
         * Retrieve the experience name associated with this video load type.
         * @return  the video's experience name.
         */
        public abstract String getExperienceName();

        abstract void loadIntoToolbox(final YVideoToolboxWithActivity toolbox);
    }

    /**
     * Loads from InputOptions. The experience name comes from the options, and the playback status
     * stays at the default 0.
     */
    static class YVideoLoadWithInputOptions extends YVideoLoadType {
        InputOptions mInputOptions;

        public YVideoLoadWithInputOptions(final InputOptions info) {
            mInputOptions = info;
        }

        @Override
        public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
            toolbox.setVideoInfo(mInputOptions);
        }

        @Override
        public String getExperienceName() {
            return mInputOptions.getExperienceName();
        }
    }

    /**
     * Restores a saved YVideoState. The experience name is supplied separately rather than read
     * from the state.
     */
    static class YVideoLoadByState extends YVideoLoadType {

        private YVideoState mState;
        private String mExperienceName;

        private YVideoLoadByState(final YVideoState state, final String experienceName) {
            mState = state;
            mExperienceName = experienceName;
        }

        @Override
        Bitmap getBitmap() {
            return mState.getCurrentBitmap();
        }

        /**
         * Status 6 marks completed content, which into() uses to allow a reload. Every other state
         * reports 0.
         */
        @Override
        int getInitialPlaybackStatus() {
            if (mState.getIsContentComplete()) {
                return 6;
            }
            return 0;
        }

        @Override
        public String getExperienceName() {
            return mExperienceName;
        }

        @Override
        public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
            toolbox.applySavedState(mState);
        }
    }
}
