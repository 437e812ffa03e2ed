/*
 * Overlay that shows a saved bitmap over the player; it has no PlaybackInterface and does not
 * react to load-state changes beyond the base log.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public final class SavedStateVideoOverlay extends BaseDefaultVideoOverlay {

    private Bitmap mBitmap;
    private ImageView mImageView;

    public SavedStateVideoOverlay(final Bitmap bitmap) {
        super();

        mBitmap = bitmap;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_savedstate;
    }

    @Override
    public final void onViewInflated(final View view) {
        mImageView = (ImageView) view.findViewById(R.id.yahoo_videosdk_overlay_bitmap_initial);

        // A null bitmap leaves whatever image the layout supplies.
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    public final void setBitmap(final Bitmap bitmap) {
        // Before inflation the bitmap is only stored and applied later in onViewInflated; after
        // inflation it is shown at once, and null clears the image.
        mBitmap = bitmap;

        if (mImageView != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }
}
