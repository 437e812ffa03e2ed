package com.flurry.android.common.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an ad's image from its URL into a view, in the background.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * The view is tagged with the id of the ad it shows; a null or empty URL loads nothing.
     */
    public static void loadImageIntoView(ImageView imageView, int adObjectId, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(adObjectId);
        Glide.with(imageView).load(url).into(imageView);
    }
}
