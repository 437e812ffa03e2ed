/*
 * A drawable that holds a public bitmap and paints it unscaled at the canvas's top-left corner.
 * With no bitmap it draws nothing, and alpha and color filter calls are ignored.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class BitmapHolderDrawable extends Drawable {
    public static final String TAG = BitmapHolderDrawable.class.getSimpleName();
    public Bitmap bitmap;

    public BitmapHolderDrawable() {

    }

    public void setAlpha(final int alpha) {

    }

    public void setColorFilter(final ColorFilter cf) {

    }

    public int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    public void draw(final Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
