/*
 * Builds a solid-color drawable from the library's default image background color resource,
 * resolved through ContextCompat against the given context's resources.
 */
package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.yahoo.canvass.R;

public final class PlaceholderUtils {

    private PlaceholderUtils() {}

    /**
     * Create the default image background drawable.
     */
    @NonNull
    public static ColorDrawable createDefaultBackground(@NonNull Context context) {
        int bgColor = ContextCompat.getColor(context, R.color.canvass_image_default_background_color);
        return new ColorDrawable(bgColor);
    }

}
