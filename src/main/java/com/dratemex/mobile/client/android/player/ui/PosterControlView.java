package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * PosterControlView is a custom view that extends from {@link androidx.appcompat.widget.AppCompatImageView} and implements {@link IPreloadPlayerControl}.
 * This custom control view can be dropped into the {@link PlayerView} directly.
 * PosterControlView loads and draw poster image of the current content media item.
 * It changes its visibility automatically based on playback events callback.
 */
public class PosterControlView extends AppCompatImageView implements IPreloadPlayerControl, ImageLoader.Callback {

    private ImageLoader imageLoader;      // initialized in the constructor
    private VDMSPlayer player;
    private ImageLoader.ImageRequest imageRequest;
    private String imageUri;

    /**
     * Instantiates a new PosterControlView.
     *
     * @param context  The Context the view is inflated in.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource
     *                 that supplies default values for the view. Can be 0 to not look for defaults.
     */
    public PosterControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // support auto image loading without settings manually
        // this will work out of box without user customizing imageLoader
        imageLoader = new DefaultImageLoader(context);
    }

    /**
     * Instantiates a new PosterControlView.
     *
     * @param context The Context the view is inflated in.
     */
    public PosterControlView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new PosterControlView.
     *
     * @param context The Context the view is inflated in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PosterControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cancelling drops the pending load, but imageUri is kept so the poster can be reloaded on
     * reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    /**
     * The request cancelled on detach left imageUri set but with no request and possibly no
     * bitmap, so setPosterUrl reloads it here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // reload the last poster url when attached again
        setPosterUrl(imageUri);
    }

    /**
     * Bind a VDMS player instance
     *
     * @param playerInstance instance of VDMSPlayer
     */
    @Override
    public void bind(final VDMSPlayer playerInstance) {
        // Unhook from the previous player first, or its events would keep toggling this view.
        if (player != null) {
            player.removePlaybackEventListener(playbackEventListener);
        }

        player = playerInstance;

        // Passing null only unbinds; the current poster and visibility are left as they are.
        if (player == null) {
            return;
        }

        updateImage(player.getCurrentMediaItem());
        // If frames are already playing, the poster stays hidden.
        setVisibility(player.hasPlaybackBegun() ? GONE : VISIBLE);
        player.addPlaybackEventListener(playbackEventListener);
    }

    private void updateImage(final MediaItem item) {
        if (item != null && (item.getMetaData() != null)) {
            setPosterUrl(item.getMetaData().getPosterUrl());
        } else {
            setPosterUrl(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
        // The parameter shadows the field. A result for a URL that is no longer current clears the
        // image instead of showing a stale poster.
        if (imageUri.equals(this.imageUri)) {
            setImageBitmap(loadedImage);
        } else {
            setImageBitmap(null);
        }
        imageRequest = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFailed(Exception e) {
        // Clearing the URL here means a later call with the same URL loads again instead of being
        // skipped.
        setPosterUrl(null);
        imageRequest = null;
    }

    /**
     * Set poster url
     *
     * @param uri the image url to be set
     */
    public void setPosterUrl(@Nullable String uri) {
        // An empty URL or a null loader cancels any load, forgets the URL and shows nothing.
        if (TextUtils.isEmpty(uri) || imageLoader == null) {
            if (imageRequest != null) {
                imageRequest.cancel();
                imageRequest = null;
            }
            imageUri = null;
            setImageBitmap(null);
            return;
        }

        // For the same URL, skip if a load is in flight or its bitmap is already shown. Otherwise
        // reload, as after a cancel on detach.
        if ((imageUri != null) && imageUri.equals(uri)) {
            // just skip adjacent preloads to avoid re-loading
            if (imageRequest != null) {
                return;
            }

            // skip when the bitmap for this url is already shown
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return;
            }
        }

        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }

        // The old poster is cleared before the new load so it never shows under another item.
        setImageBitmap(null);

        imageUri = uri;

        imageRequest = imageLoader.loadBitmap(uri, this);
    }

    /**
     * Loads the poster image of the preloaded media item if there is any poster url associated with it,
     * otherwise clears the poster.
     * {@inheritDoc}
     */
    @Override
    public void preload(MediaItem mediaItem) {
        if (mediaItem == null || mediaItem.getMetaData() == null || TextUtils.isEmpty(mediaItem.getMetaData().getPosterUrl())) {
            setPosterUrl(null);
            return;
        }
        setPosterUrl(mediaItem.getMetaData().getPosterUrl());
    }

    /**
     * One listener instance is kept so removePlaybackEventListener matches the earlier add.
     */
    private final PlaybackEventListener playbackEventListener = new PlaybackEventListener();

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        /**
         * The poster shows from idle through initialized and hides on the first rendered frame.
         */
        @Override
        public void onIdle() {
            super.onIdle();

            setVisibility(VISIBLE);
        }

        @Override
        public void onInitializing() {
            super.onInitializing();

            setVisibility(VISIBLE);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();

            setVisibility(VISIBLE);
        }

        @Override
        public void onFrame() {
            super.onFrame();

            setVisibility(GONE);
        }

        @Override
        public void onContentChanged(int index, MediaItem curMediaItem, BreakItem curBreakItem) {
            super.onContentChanged(index, curMediaItem, curBreakItem);

            updateImage(curMediaItem);
        }
    }

    /**
     * Set the image loader
     *
     * @param imageLoader the image loader which supports loading image through url
     */
    public void setImageLoader(ImageLoader imageLoader) {
        // This does not reload the current URL. A null loader makes later setPosterUrl calls clear
        // the poster.
        this.imageLoader = imageLoader;
    }
}
