/*
 * Glide target that passes loaded bitmaps to an ImageLoadListener rather than setting them on a
 * view. With an ImageView, onResourceReady calls onBitmapBound with that view and the drawable
 * holder; without one it calls onBitmapLoaded. getSize requests a fixed size only when both
 * dimensions are nonzero, and the lifecycle and failure callbacks do nothing, so a failed load
 * never reaches the listener.
 */
package com.quatador.mobile.ads.sponsoredmoments.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;

/**
 * Bitmap here is a type variable, not android.graphics.Bitmap, which is why onResourceReady casts.
 */
public final class AdImageTarget<Bitmap> implements Target<Bitmap> {
    private BitmapHolderDrawable adComponent;
    private ImageLoadListener listener;
    private ImageView imageView;
    
    private int width = 0;
    private int height = 0;
    private Request request;

    public AdImageTarget(final int width, final int height, final ImageView imageView, final BitmapHolderDrawable adComponent, final ImageLoadListener listener) {
        this.imageView = imageView;
        this.adComponent = adComponent;
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    /**
     * Leaves adComponent null and the size at 0, so onBitmapBound gets a null holder and Glide
     * loads the original size.
     */
    public AdImageTarget(final ImageView imageView, final ImageLoadListener listener) {
        this.imageView = imageView;
        this.listener = listener;
    }

    /**
     * With no view, results go to onBitmapLoaded.
     */
    public AdImageTarget(final ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void getSize(final SizeReadyCallback callback) {
        // Without an explicit size, Integer.MIN_VALUE asks for the original image size
        if (this.width != 0 && this.height != 0) {
            callback.onSizeReady(this.width, this.height);
        } else {
            callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    @Override
    public void removeCallback(final SizeReadyCallback callback) {
    }

    @Override
    public void setRequest(final Request request) {
        // Kept so Glide can read the request back through getRequest when reusing or clearing this
        // target.
        this.request = request;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap,
        final Transition<? super Bitmap> transition) {
        if (this.imageView != null) {
            this.listener.onBitmapBound((android.graphics.Bitmap) bitmap, this.imageView, this.adComponent);
        } else {
            this.listener.onBitmapLoaded((android.graphics.Bitmap) bitmap);
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLoadStarted(final Drawable drawable) {
    }

    @Override
    public void onLoadFailed(final Drawable drawable) {
    }

    @Override
    public void onLoadCleared(final Drawable drawable) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public Request getRequest() {
        return this.request;
    }
}
