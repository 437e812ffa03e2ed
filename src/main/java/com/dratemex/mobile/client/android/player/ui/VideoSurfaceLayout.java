/*
 * Hosts the rendering surface for the bound player's video inside this layout. bind drops the old
 * player's listener and surface, then attaches a surface at once if playback has begun; otherwise
 * it waits for the playing callback. Content changes trigger another attach. Protected content,
 * flagged by the player or by the current item's DRM flag, gets a SurfaceView-backed surface and
 * other content gets a TextureView-backed one; an existing surface of the right kind is reused.
 * The scale type is stored and pushed to whichever surface is current.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Place this View in your activity layout to render the video in this subclass.
 */
public class VideoSurfaceLayout extends ChildContentListenerView implements IPreloadPlayerControl {

    protected VDMSPlayer player;

    private PlaybackSurface playbackSurface;

    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    /**
     * Read from the scaleType XML attribute, defaulting to 0; the constructor taking only a
     * Context leaves it at 0.
     */
    private int scaleType;

    public VideoSurfaceLayout(Context context) {
        super(context);
    }

    public VideoSurfaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        processAttributes(context, attrs);
    }

    public VideoSurfaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoSurfaceLayout);
        try {
            scaleType = a.getInteger(R.styleable.VideoSurfaceLayout_scaleType, 0);
        } finally {
            // The TypedArray is recycled in finally, so it is returned even if reading throws.
            a.recycle();
        }
    }

    public void setScaleType(final int scaleType) {
        this.scaleType = scaleType;
        // With no surface yet, the value is only stored; attachSurface applies it when a new
        // surface is set up.
        if (playbackSurface != null) {
            playbackSurface.setVideoScaleType(scaleType);
        }
    }

    public int getScaleType() {
        return scaleType;
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        // Removes and releases the old surface before switching players, and leaves none behind
        // when unbinding with null.
        detachCurrentSurface();

        this.player = player;
        if (player == null) {
            return;
        }
        // Before playback begins no surface is attached; the onPlaying callback attaches it later.
        if (player.hasPlaybackBegun()) {
            attachSurface();
        }
        player.addPlaybackEventListener(playbackEventListener);
    }

    private void detachCurrentSurface() {
        if (playbackSurface != null) {
            playbackSurface.detach();
            // Release follows removal from the view tree, and the field is cleared so a later
            // getPlaybackSurface call builds a fresh surface.
            playbackSurface.release();
            playbackSurface = null;
        }
    }

    private void attachSurface() {
        if (player == null) {
            return;
        }
        PlaybackSurface surface = getPlaybackSurface();
        // getPlaybackSurface returns the current instance when its kind still fits, so in that
        // case nothing changes.
        if (surface != playbackSurface) {
            surface.setVideoScaleType(scaleType);
            player.setPlaybackSurface(surface);
            surface.addToFrame(this);

            // The new surface is given to the player and placed in the frame before the old one is
            // detached and released; at this point the field still refers to the old surface.
            detachCurrentSurface();
            playbackSurface = surface;
        }
    }

    protected PlaybackSurface getPlaybackSurface() {
        PlaybackSurface surface = playbackSurface;
        if (player == null) {
            return surface;
        }
        // For example, if an item's isDrmProtected is true while the current surface is
        // texture-backed, a new SurfaceViewPlaybackSurface is made; a second call keeps that
        // instance.
        if (player.isContentProtected() || isCurrentMediaItemDrmContent()) {
            if (!(surface instanceof SurfaceViewPlaybackSurface)) {
                surface = new SurfaceViewPlaybackSurface(getContext().getApplicationContext());
            }
        } else if (!(surface instanceof TextureViewPlaybackSurface)) {
            surface = new TextureViewPlaybackSurface(getContext().getApplicationContext());
        }

        return surface;
    }

    private boolean isCurrentMediaItemDrmContent() {
        if (player == null || player.getCurrentMediaItem() == null) {
            return false;
        }
        return player.getCurrentMediaItem().isDrmProtected();
    }

    protected void onContentChanged(int contentIndex, MediaItem item, BreakItem scheduledBreak) {
        // Only reattaches when a media item is present and playback has begun, since the surface
        // kind depends on the current item's DRM flag.
        if (player != null && player.getCurrentMediaItem() != null && player.hasPlaybackBegun()) {
            attachSurface();
        }
    }

    @Override
    public void preload(MediaItem mediaItem) {
        updateViewRatio(mediaItem);
    }

    protected void updateViewRatio(MediaItem mediaItem) {
        // The media item is not used here; a subclass can override this method to size the view
        // from it.
        resetView();
    }

    class PlaybackEventListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        private PlaybackEventListener() {}

        @Override
        public void onPlaying() {
            super.onPlaying();
            // First playback is when a surface gets attached for a player that was bound before it
            // started playing.
            VideoSurfaceLayout.this.attachSurface();
        }

        @Override
        public void onContentChanged(int contentIndex, MediaItem item, BreakItem scheduledBreak) {
            super.onContentChanged(contentIndex, item, scheduledBreak);
            VideoSurfaceLayout.this.onContentChanged(contentIndex, item, scheduledBreak);
        }
    }
}
