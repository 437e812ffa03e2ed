package com.yahoo.android.fonts;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.yahoo.mobile.client.share.concurrent.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

public final class TextFontUtils {
    public enum FontFamily {
        ROBOTO_MEDIUM(R.font.roboto_medium),
        ROBOTO_BLACK(R.font.roboto_black),
        /**
         * -1 marks families with no bundled font resource.
         */
        ROBOTO_LIGHT(-1),
        ROBOTO_REGULAR(-1),
        ROBOTO_THIN(-1),
        ROBOTO_BOLD(-1),

        YAHOO_FONTS_MEDIUM(R.font.yahoo_sans_medium),
        YAHOO_FONTS_BLACK(R.font.yahoo_sans_black),
        YAHOO_FONTS_LIGHT(R.font.yahoo_sans_light),
        YAHOO_FONTS_REGULAR(R.font.yahoo_sans_regular),
        /**
         * Thin shares the light resource.
         */
        YAHOO_FONTS_THIN(R.font.yahoo_sans_light),
        YAHOO_FONTS_BOLD(R.font.yahoo_sans_bold);

        private int mFontResId;

        FontFamily(int mFontResId) {
            this.mFontResId = mFontResId;
        }


    }

    /**
     * Gets the Typeface instance corresponding to the request provided.
     * @param context context required for loading [ResId] FontFamily
     * @param fontFamily The Font Family requested.
     */
    public static Typeface getFont(Context context, FontFamily fontFamily) {
        if (fontFamily == null) {
            // A null family is logged only when the log level is 5 or lower, and yields DEFAULT.
            if (Log.logLevel <= 5) {
                Log.warning("TextFontUtils",
                        "Null font provided, resorting to default typeface");
            }
            return Typeface.DEFAULT;
        }

        return loadFontResource(context, fontFamily);
    }

    /**
     * Creates a typeface with the specified name and style. If the name is empty, the default
     * typeface is returned.
     *
     * @param familyName The font family of the typeface to be created.
     * @param style The style of the typeface to be created.
     */
    public static Typeface createTypeface(String familyName, int style) {
        // An empty name returns DEFAULT, which RobotoFontHelper then skips.
        if (StringUtils.isEmpty(familyName)) {
            return Typeface.DEFAULT;
        } else {
            return Typeface.create(familyName, style);
        }
    }

    /**
     * Creates the typeface from the input resource
     * @param context The context to be used to create the font resource
     * @param fontFamily The font family enum of the resource to be used
     * @return The created typeface, or the default typeface if it could not be created
     */
    private static Typeface loadFontResource(Context context, FontFamily fontFamily) {
        Typeface typeface = null;

        // A null context also yields DEFAULT.
        if (fontFamily != null && context != null) {
            try {
                typeface = ResourcesCompat.getFont(context, fontFamily.mFontResId);
            } catch (Exception e) {
                if (Log.logLevel <= 6) {
                    Log.errorWithThrowable("TextFontUtils", "Exception while creating typeface from resource, "
                            + "resorting to default typeface: ", e);
                }
            }
        }

        // Never returns null; callers tell a failed load by comparing with Typeface.DEFAULT.
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }

        return typeface;
    }

}
