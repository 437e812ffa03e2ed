/*
 * Drives the views layered inside one FrameLayout for a video sink: a placeholder image, a delayed
 * loading spinner and a captions layer. Every player callback (connection, play state, loading
 * state, surface validity, rendered frames) goes through updateLoadingIndicator and
 * prepareToUpdatePlaceholder. Those two methods recompute what to show from the sink's current
 * state rather than from the event that fired. Placeholder work is run on the main thread, and
 * each overlay view is created lazily the first time it is needed. A content placeholder image
 * wins over a fallback one, and a missing fallback can be requested from a listener at the moment
 * it is needed.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ScalableImageView;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.yahoo.android.fonts.RobotoFontHelper;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.share.concurrent.MainThreadUtil;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * {@link VideoSink} class meant for live interaction with a {@link VideoPresentation}. It takes
 * in a layout and exposes playback through the layout. It also hands its playback surface to the
 * player.
 */
public class MinimalVideoSink extends VideoSink {

    /**
     * Bit in mFlags, set and cleared by setUsePlaceholderForLastFrame.
     */
    private static final int FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME = 1;
    /**
     * Milliseconds between asking for the spinner and its fade-in, so a stall shorter than this
     * never shows a spinner.
     */
    private static final int LOADING_INDICATOR_DELAY            = 2000;

    public static final CaptionStyleCompat DEFAULT_FANCY = new CaptionStyleCompat(0xFFFFFFFF, 0x80000000, 0, 2, 0xFF000000, null);

    private FrameLayout mContainer;
    /**
     * The content image comes from setPlaceholderImage and the fallback from
     * setFallbackPlaceholderImage. The current image is the one on screen now, compared by
     * reference so that picking the same bitmap again does no view work.
     */
    private Bitmap mContentPlaceholderImage, mCurrentPlaceholderImage, mFallbackPlaceholderImage;
    private ScalableImageView mPlaceholder;
    private VideoSink mAdSink;
    private ProgressBar mLoadingIndicator;

    /**
     * mInFallbackImageRequest blocks a nested update while the fallback listener runs.
     * mFallbackImageWasSet records whether the shown image is the fallback. mLoadingIndicatorShown
     * is the requested state and can be true up to 2000 ms before the spinner is visible.
     */
    private boolean mInFallbackImageRequest, mFallbackImageWasSet, mLoadingIndicatorShown, mHasContent, mFallbackImageShouldBeImmediate;
    private int mFlags = 0;
    private CaptionListener mCaptionListener;
    private SubtitleLayout mCaptionsView;
    private List<Cue> mCurrentCaptions;
    /**
     * Posted with a delay by showLoadingIndicator; it re-checks the requested state when it runs.
     */
    private Runnable mShowLoadingIndicatorRunnable = new Runnable() {
        public void run() {
            doShowLoadingIndicator();
        }
    };

    public MinimalVideoSink(int sinkType, VideoPresentation presentation) {
        super(sinkType, presentation);
    }

    public MinimalVideoSink(int sinkType, VideoPresentation presentation,
                            FrameLayout container) {
        super(sinkType, presentation);
        setContainer(container);
    }

    public MinimalVideoSink(VideoPresentation presentation, FrameLayout container) {
        this(1, presentation, container);
    }

    protected void setContainer(FrameLayout container) {
        mContainer = container;
    }

    @Override
    public void setAdSink(VideoSink sink) {
        mAdSink = sink;
    }

    /**
     * Inflated against the container for layout params but not attached by inflate; addView
     * appends it last, so it draws above the children added before it. It starts invisible at
     * alpha 0 until a show fades it in.
     */
    private void ensureLoadingIndicator() {
        if (mLoadingIndicator == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContainer().getContext());
            mLoadingIndicator = (ProgressBar) inflater.inflate(R.layout.yahoo_videosdk_view_chrome_progress_buffer, getContainer(), false);
            mLoadingIndicator.setAlpha(0f);
            mLoadingIndicator.setVisibility(View.INVISIBLE);
            mContainer.addView(mLoadingIndicator);
        }
    }

    /**
     * The flag check drops a show whose request was withdrawn before the delay ran out. Alpha is
     * reset to 0 before animating so every show fades in from fully transparent.
     */
    private void doShowLoadingIndicator() {
        if (mLoadingIndicatorShown) {
            ensureLoadingIndicator();
            mLoadingIndicator.setAlpha(0f);
            mLoadingIndicator.setVisibility(View.VISIBLE);
            mLoadingIndicator.clearAnimation();
            mLoadingIndicator.animate().alpha(1f).start();
        }
    }

    /**
     * Acts only when the requested state changes, so repeated show calls do not restart the 2000
     * ms delay. Example: show at t=0 and hide at t=1500 removes the pending runnable, and the
     * spinner never appears.
     */
    private void showLoadingIndicator(boolean show) {
        if (mLoadingIndicatorShown != show) {
            mLoadingIndicatorShown = show;

            if (mLoadingIndicatorShown) {
                mContainer.postDelayed(mShowLoadingIndicatorRunnable, LOADING_INDICATOR_DELAY);
            } else {
                mContainer.removeCallbacks(mShowLoadingIndicatorRunnable);

                if (mLoadingIndicator != null) {
                    mLoadingIndicator.clearAnimation();

                    // Fade out, then hide
                    if (mLoadingIndicator.getVisibility() == View.VISIBLE && mLoadingIndicator.getAlpha() > 0f) {
                        mLoadingIndicator.animate().alpha(0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingIndicator.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                    } else {
                        mLoadingIndicator.setAlpha(0f);
                        mLoadingIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The spinner needs a connected sink and a presenting presentation, plus one of these:
     * starting; playing with no visible surface or while loading; paused or in error while
     * loading. Example: playing, surface visible, not loading gives hide.
     */
    private void updateLoadingIndicator() {
        final boolean show = isConnected() &&
                getPresentation().isPresenting() &&
                (getPlayState() == PLAY_STATE_STARTING ||
                        (getPlayState() == PLAY_STATE_PLAYING && (!isSurfaceVisible() || getLoadingState() == LOAD_STATE_LOADING)) ||
                        ((getPlayState() == PLAY_STATE_PAUSED || getPlayState() == PLAY_STATE_ERROR) && getLoadingState() == LOAD_STATE_LOADING));

        showLoadingIndicator(show);
    }

    @Override
    public void setImageScaleType(int imageScaleType) {
        super.setImageScaleType(imageScaleType);
        if (mPlaceholder != null) {
            mPlaceholder.setMeasureScaleType(imageScaleType);
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        // Drops both images from any earlier connection so they cannot reappear for the new one.
        mContentPlaceholderImage = mFallbackPlaceholderImage = null;
        updateLoadingIndicator();
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();
        updateLoadingIndicator();
        // While disconnected, updatePlaceholder can only pick the fallback image.
        prepareToUpdatePlaceholder();
    }

    @Override
    public void onPlayStateChanged(int playState, int previousPlayState) {
        super.onPlayStateChanged(playState, previousPlayState);
        updateLoadingIndicator();
    }

    @Override
    public void onLoadingStateChanged(int loadingState, int previousLoadingState) {
        super.onLoadingStateChanged(loadingState, previousLoadingState);
        updateLoadingIndicator();
    }

    @Override
    public void onSurfaceValidityChanged(boolean surfaceValid) {
        super.onSurfaceValidityChanged(surfaceValid);
        updateLoadingIndicator();
        // A surface that becomes visible or invisible changes which placeholder, if any, should
        // cover it.
        prepareToUpdatePlaceholder();
    }

    /**
     * Inserts at the spinner's index so the new view draws just beneath it. If the spinner does
     * not exist yet, the view is appended, and the spinner added later still ends up above it. The
     * view fills the container.
     */
    protected void addViewUnderControls(View view) {
        final FrameLayout container = getContainer();
        final int index;
        if (mLoadingIndicator != null) {
            index = container.indexOfChild(mLoadingIndicator);
        } else {
            index = container.getChildCount();
        }
        container.addView(view, index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns whether the view will attempt to keep the last frame of video on-screen if the player
     * or surface disconnects. By default, this option is disabled, causing the last frame of video
     * to disappear when playback stops.
     */
    public boolean getUsePlaceholderForLastFrame() {
        return (mFlags & FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME) != 0;
    }

    /**
     * Sets whether the view will attempt to keep the last frame of video on-screen if the player
     * or surface disconnects. By default, this option is disabled, causing the last frame of video
     * to disappear when playback stops.
     *
     * @param usePlaceholder whether the view will attempt to display the last frame of video after the
     *                       presentation disconnects. If the last video frame is unavailable,
     *                       the placeholder will not appear.
     */
    public void setUsePlaceholderForLastFrame(boolean usePlaceholder) {
        if (usePlaceholder) {
            mFlags |= FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        } else {
            mFlags &= ~FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        }

        // Re-runs placeholder selection so a post-play last frame is shown or removed at once.
        prepareToUpdatePlaceholder();
    }

    /**
     * Created once, transparent, invisible at alpha 0 and using the sink's measured scale type, so
     * updatePlaceholder decides when it appears.
     */
    private void ensurePlaceholderView() {
        if (mPlaceholder == null) {
            mPlaceholder = new ScalableImageView(mContainer.getContext());
            mPlaceholder.setBackgroundColor(Color.TRANSPARENT);
            mPlaceholder.setVisibility(View.INVISIBLE);
            mPlaceholder.setAlpha(0f);
            mPlaceholder.setMeasureScaleType(getMeasuredImageScaleType());
            addViewUnderControls(mPlaceholder);
        }
    }

    /**
     * Returns the container view for this view sink.
     * @return The container view used to build this view sink.
     */
    @Override
    public FrameLayout getContainer() {
        return mContainer;
    }

    @Override
    public VideoSink getAttachedSink(int sinkType) {
        // Only sink type 2 returns the ad sink; every other type gets null.
        if (sinkType == 2) {
            return mAdSink;
        }

        return null;
    }

    /**
     * With no listener set, nothing happens and the fallback stays as it was. While the flag is
     * true, a setFallbackPlaceholderImage call from the listener only stores the image; the
     * calling updatePlaceholder then reads it straight away.
     */
    protected void onFallbackImageRequested() {
        if (fallbackImageRequestListener != null) {
            mInFallbackImageRequest = true;
            fallbackImageRequestListener.onFallbackImageRequested();
            mInFallbackImageRequest = false;
        }
    }

    @Override
    protected void onFrame() {
        // Each rendered frame hides the content sink's placeholder. Once an image is showing while
        // the surface is visible, the placeholder and spinner are re-evaluated so real video can
        // replace them.
        super.onFrame();
        if (contentSink != null) {
            contentSink.hidePlaceholder();
        }

        if (mCurrentPlaceholderImage != null && isSurfaceVisible()) {
            prepareToUpdatePlaceholder();
            updateLoadingIndicator();
        }
    }

    /**
     * Only hides the view; mCurrentPlaceholderImage and the bitmap stay, so an update that picks
     * the same image will not show it again.
     */
    @Override
    public void hidePlaceholder() {
        if (mPlaceholder == null) {
            return;
        }

        if (mPlaceholder.getVisibility() == View.VISIBLE) {
            mPlaceholder.setVisibility(View.INVISIBLE);
            mPlaceholder.setAlpha(0f);
        }
    }

    public void clearPlaceholder() {
        mFallbackPlaceholderImage = null;
        // Passes immediate=true so the removal skips the fade-out.
        prepareToUpdatePlaceholder(true);
    }

    private void prepareToUpdatePlaceholder() {
        prepareToUpdatePlaceholder(false);
    }

    /**
     * View changes have to happen on the main thread. From any other thread the update is posted
     * and runs later against the state at that time.
     */
    private void prepareToUpdatePlaceholder(final boolean immediate) {
        if (MainThreadUtil.isMainThread()) {
            updatePlaceholder(immediate);
        } else {
            MainThreadUtil.post(new Runnable() {
                public void run() {
                    updatePlaceholder(immediate);
                }
            });
        }
    }

    private void updatePlaceholder(boolean immediate) {
        updatePlaceholder(immediate, hasPlaybackBegun());
    }

    /**
     * False when there is no presentation or player yet, which lets a fallback image fade in.
     */
    private boolean hasPlaybackBegun() {
        VideoPresentation presentation = getPresentation();
        if (presentation == null) {
            return false;
        }
        VideoController player = presentation.getPlayer();
        if (player == null) {
            return false;
        }
        return player.hasPlaybackBegun();
    }

    /**
     * Picks an image this way. Connected with no visible surface, or post-play with the last-frame
     * option: the content image, otherwise the fallback, requesting it first if missing. Connected
     * pre-play with a fallback: the fallback. Any other connected state: none. Disconnected: the
     * fallback. skipAnimation is true once playback has begun.
     */
    private void updatePlaceholder(boolean immediate, boolean skipAnimation) {
        final Bitmap selectedImage;

        if (isConnected()) {
            if (!isSurfaceVisible() || (getPlayState() == PLAY_STATE_POST_PLAY && getUsePlaceholderForLastFrame())) {
                if (mContentPlaceholderImage != null) {
                    selectedImage = mContentPlaceholderImage;
                } else {
                    if (mFallbackPlaceholderImage == null) {
                        onFallbackImageRequested();
                    }
                    selectedImage = mFallbackPlaceholderImage;
                }
            } else if (getPlayState() == PLAY_STATE_PRE_PLAY && mFallbackPlaceholderImage != null) {
                selectedImage = mFallbackPlaceholderImage;
            } else {
                selectedImage = null;
            }
        } else {
            selectedImage = mFallbackPlaceholderImage;
        }

        if (selectedImage != mCurrentPlaceholderImage) {
            if (selectedImage == null) {
                if (mPlaceholder != null && mPlaceholder.getVisibility() == View.VISIBLE) {
                    // Fades out over 220 ms only when a fallback was showing, the call is not
                    // immediate, and the on-screen container is connected and still partly opaque.
                    // The end action clears the drawable after the fade, while
                    // mCurrentPlaceholderImage is nulled right away.
                    if (mFallbackImageWasSet && !immediate && isConnected() && mContainer.isShown() && mPlaceholder.getAlpha() > 0f) {
                        mPlaceholder.animate().alpha(0f).setDuration(220).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mPlaceholder.setVisibility(View.INVISIBLE);
                                mPlaceholder.setImageDrawable(null);
                            }
                        }).start();
                    } else {
                        mPlaceholder.setVisibility(View.INVISIBLE);
                        mPlaceholder.setAlpha(0f);
                        mPlaceholder.setImageDrawable(null);
                    }
                }
                mCurrentPlaceholderImage = null;
                mFallbackImageWasSet = false;
            } else {
                // Reference test, so a content image that is the same bitmap as the fallback is
                // treated as the fallback.
                mFallbackImageWasSet = selectedImage == mFallbackPlaceholderImage;
                mCurrentPlaceholderImage = selectedImage;
                ensurePlaceholderView();
                // Cancels a running fade-out, whose end action would otherwise hide the image
                // being set now.
                mPlaceholder.animate().cancel();
                mPlaceholder.setImageBitmap(selectedImage);
                mPlaceholder.setVisibility(View.VISIBLE);
                if (!skipAnimation && mFallbackImageWasSet && !mFallbackImageShouldBeImmediate && !immediate && isConnected() && mContainer.isShown() && mPlaceholder.getAlpha() < 1f) {
                    // Only a fallback image fades in, and only when playback has not begun,
                    // neither this call nor the stored fallback asked for immediacy, the sink is
                    // connected, the container is on screen and the view is not already opaque.
                    mPlaceholder.animate().alpha(1f).setDuration(220).start();
                } else {
                    // Otherwise alpha jumps to 1.
                    mPlaceholder.setAlpha(1f);
                }
            }
        }

        // Content means a placeholder is showing or the surface is not visible. It is only updated
        // while connected, so a disconnect keeps the last value.
        if (isConnected()) {
            setHasContent(mCurrentPlaceholderImage != null || !isSurfaceVisible());
        }
    }

    /**
     * Calls onHasContentChanged only on a real change, so duplicate values notify nothing.
     */
    public void setHasContent(boolean hasContent) {
        if (mHasContent == hasContent) {
            return;
        }

        mHasContent = hasContent;

        onHasContentChanged(mHasContent);
    }

    public boolean hasContent() {
        return mHasContent;
    }

    public void onHasContentChanged(boolean hasContent) {

    }

    @Override
    public Bitmap getPlaceholderImage() {
        // Returns only the content image, never the fallback.
        return mContentPlaceholderImage;
    }

    @Override
    public void setPlaceholderImage(Bitmap image) {
        mContentPlaceholderImage = image;
        prepareToUpdatePlaceholder();
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap image) {
        setFallbackPlaceholderImage(image, false);
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap image, boolean immediate) {
        // Passing the bitmap that is already set does nothing, so its immediate flag is not
        // updated either.
        if (image != mFallbackPlaceholderImage) {
            mFallbackPlaceholderImage = image;
            mFallbackImageShouldBeImmediate = immediate;
            // Inside a fallback request the caller already goes on to use the new image, so no
            // second update is scheduled.
            if (!mInFallbackImageRequest) {
                prepareToUpdatePlaceholder(immediate);
            }
        }
    }

    @Override
    public Bitmap getFallbackPlaceholderImage() {
        return mFallbackPlaceholderImage;
    }

    @Override
    public void setPlaybackSurface(PlaybackSurface surface) {
        // The old surface is detached before the new one is added to the container, and super
        // stores the new one only at the end. Passing the current surface again returns early. A
        // media player that already exists gets the new surface now.
        final PlaybackSurface oldSurface = getPlaybackSurface();
        if (oldSurface == surface) {
            return;
        }

        if (oldSurface != null) {
            oldSurface.detach();
        }
        if (surface != null) {
            surface.addToFrame(mContainer);

            // If player is already set, update the player's playbacksurface
            if (getPresentation() != null && getPresentation().getPlayer() != null && getPresentation().getPlayer().getMediaPlayer() != null) {
                getPresentation().getPlayer().getMediaPlayer().setPlaybackSurface(surface);
            }
        }

        super.setPlaybackSurface(surface);
        prepareToUpdatePlaceholder();
    }

    /**
     * When enabled, ensureCaptionsView creates or refreshes the view; when disabled, an existing
     * view is set GONE so it takes no layout space.
     */
    private void updateCaptionsVisibility() {
        if (getCaptionsEnabled()) {
            ensureCaptionsView();

            if (mCaptionsView != null && mCaptionsView.getVisibility() != View.VISIBLE) {
                mCaptionsView.setCues(mCurrentCaptions);
                mCaptionsView.setVisibility(View.VISIBLE);
            }
        } else if (mCaptionsView != null) {
            mCaptionsView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean internalSetCaptionsEnabled(boolean enabled) {
        // Views are touched only when the superclass accepted the change.
        boolean success = super.internalSetCaptionsEnabled(enabled);
        if (success) {
            updateCaptionsVisibility();
        }
        return success;
    }

    @Override
    protected void updateCaptioningState() {
        super.updateCaptioningState();

        // Reads the current cues from the content controller only while connected with captions
        // enabled, and pushes them to the view if it exists.
        if (isConnected()) {
            final boolean captionsEnabled = getCaptionsEnabled();
            if (captionsEnabled) {
                mCurrentCaptions = getContentController().getCurrentCaptions();
                if (mCaptionsView != null) {
                    mCaptionsView.setCues(mCurrentCaptions);
                }
            }
        }
    }

    /**
     * The first call creates the view and registers one CaptionListener. The view goes just above
     * a ViewPlaybackSurface's view; if that view is not a child, indexOfChild gives -1, so the
     * index is 0, the bottom, as for other surfaces. Later calls only reapply cues, visibility and
     * style.
     */
    private void ensureCaptionsView() {

        if (mCaptionsView == null) {
            mCaptionsView = new SubtitleLayout(getContainer().getContext());
            final int index;
            mCaptionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (getPlaybackSurface() instanceof ViewPlaybackSurface) {
                index = mContainer.indexOfChild(((ViewPlaybackSurface) getPlaybackSurface()).getView()) + 1;
            } else {
                index = 0;
            }
            mContainer.addView(mCaptionsView, index);

            mCaptionListener = new CaptionListener();
            getMetadataRelay().registerListener(mCaptionListener);
        }

        if (mCurrentCaptions != null) {
            mCaptionsView.setCues(mCurrentCaptions);
        }

        if (!getCaptionsEnabled()) {
            mCaptionsView.setVisibility(View.GONE);
        } else {
            mCaptionsView.setVisibility(View.VISIBLE);
        }

        // With system captioning, the user's style is used and the text size is the font scale
        // times 0.0533, for example 1.5 gives 0.07995. Without it, a built-in style is used at a
        // fixed 14 sp.
        if (getSystemCaptioningSupport().isEnabled()) {
            mCaptionsView.setStyle(getSystemCaptioningSupport().getUserStyle());
            mCaptionsView.setFractionalTextSize(getSystemCaptioningSupport().getFontScale() * 0.0533F);
        } else {
            CaptionStyleCompat DEFAULT_FANCY = new CaptionStyleCompat(
                    0xFFFFFFFF, 0xD9000000, 0, 0,
                    0xFF000000, RobotoFontHelper.getDefaultTypeface()
                    );
            mCaptionsView.setStyle(DEFAULT_FANCY);
            mCaptionsView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

    }

    @Override
    protected VideoSink.SystemCaptioningListener createSystemCaptioningListener() {
        return new ViewSystemCaptioningListener();
    }

    /**
     * Passes system caption style and font scale changes to the captions view if it exists, using
     * the same 0.0533 factor as ensureCaptionsView; locale changes are ignored.
     */
    class ViewSystemCaptioningListener extends VideoSink.SystemCaptioningListener {
        @Override
        public void onLocaleChanged(Locale locale) {
        }

        @Override
        public void onUserStyleChanged(CaptionStyleCompat captionStyleCompat) {

            if (mCaptionsView != null) {
                mCaptionsView.setStyle(captionStyleCompat);
            }
        }

        @Override
        public void onFontScaleChanged(float fontScale) {

            if (mCaptionsView != null) {
                mCaptionsView.setFractionalTextSize(fontScale * 0.0533F);
            }
        }

    }

    @Override
    protected void applyMultiAudioTracks(List<MediaTrack> tracks) {

    }

    /**
     * Keeps the latest cues even while captions are off, so they can be shown when enabled.
     * Toggling closed captions clears what is drawn but keeps mCurrentCaptions.
     */
    class CaptionListener extends VideoMetadataListener.Base {
        @Override
        public void onCaptions(List<Cue> cues) {
            mCurrentCaptions = cues;
            if (getCaptionsEnabled() && mCaptionsView != null) {

                mCaptionsView.setCues(mCurrentCaptions);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean userInitiated) {
            if (mCaptionsView != null) {
                mCaptionsView.setCues(Collections.<Cue>emptyList());
            }
        }
    }

    /**
     * Restores the saved frame as the fallback image, shown at once with no fade. A null state or
     * bitmap changes nothing.
     */
    @Override
    public void applySavedState(YVideoState state) {
        if (state == null) {
            return;
        }

        final Bitmap bitmap = state.getCurrentBitmap();
        if (bitmap != null) {
            setFallbackPlaceholderImage(bitmap, true);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mPlaceholder != null) {
            // Releases the placeholder's bitmap reference.
            mPlaceholder.setImageBitmap(null);
        }
    }
}
