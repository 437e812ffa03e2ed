/*
 * ImageView that plays an animated GIF through a GifDrawable from the pl.droidsonroids library.
 * The constructor picks the resource from styled attributes, using either an explicit external
 * drawable or a built-in choice derived from the color and size values. Afterwards, attaching and
 * becoming visible start playback, and detaching or becoming GONE or INVISIBLE stop it. If loading
 * fails, gifDrawable stays null and every lifecycle method skips it.
 */
package com.yahoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.fuji.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class FujiLoader extends ImageView {

    private GifDrawable gifDrawable;

    public FujiLoader(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FujiLoader(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttributes = null;

        try {
            styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FujiLoader, defStyle, 0);
            final int color = styledAttributes.getInt(R.styleable.FujiLoader_main_color, 0);
            final int size = styledAttributes.getInt(R.styleable.FujiLoader_circle_size, 2);
            int drawable = styledAttributes.getResourceId(R.styleable.FujiLoader_external_drawable, 0);
            // Without an external drawable, pick a built-in animation from color and size.
            if (drawable == 0) {
                // The two values are OR-ed and matched as a single number. Examples: size 2 with
                // color 0 gives 2 (blue), size 2 with color 1 gives 3 (white), size 4 with color 1
                // gives 5 (white_small). Any sum not listed falls back to blue.
                switch (size | color) {
                    case 2:
                        drawable = R.drawable.blue;
                        break;
                    case 3:
                        drawable = R.drawable.white;
                        break;
                    case 4:
                        drawable = R.drawable.blue_small;
                        break;
                    case 5:
                        drawable = R.drawable.white_small;
                        break;
                    default:
                        drawable = R.drawable.blue;
                        break;
                }
            }

            try {
                gifDrawable = new GifDrawable(this.getResources(), drawable);
                this.setImageDrawable(gifDrawable);
            } catch (final IOException e) {
                // On failure no image is set and gifDrawable remains null.
                e.printStackTrace();
            }
        } finally {
            if (styledAttributes != null) {
                // Recycling sits in finally so the TypedArray is released even if reading
                // attributes throws.
                styledAttributes.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This check also covers the case where the constructor could not load the GIF.
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();

        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (gifDrawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }

        postInvalidate();
    }


    @Override
    public void setVisibility(final int visibility) {
        // Returning early on an unchanged value skips a redundant start or stop and redraw.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);

        if (gifDrawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            gifDrawable.stop();
        } else {
            gifDrawable.start();
        }

        postInvalidate();
    }
}
