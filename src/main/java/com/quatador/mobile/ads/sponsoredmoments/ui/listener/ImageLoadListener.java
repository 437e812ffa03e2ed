/*
 * Callbacks for when a Bitmap has loaded, and for when it is bound, together with its target
 * ImageView and a BitmapHolderDrawable.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;

public interface ImageLoadListener {
    void onBitmapLoaded(final Bitmap bitmap);

    void onBitmapBound(final Bitmap bitmap, final ImageView imageView, final BitmapHolderDrawable drawable);
}
