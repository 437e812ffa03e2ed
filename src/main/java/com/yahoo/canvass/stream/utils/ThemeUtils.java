package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.yahoo.canvass.R;
import com.yahoo.canvass.theme.ThemeConfig;

/**
 * Util class that fetches theme specific values
 */
public final class ThemeUtils {
    /**
     * Shared instance; every method is static, so this is never needed to call them.
     */
    public static final ThemeUtils INSTANCE = new ThemeUtils();

    private ThemeUtils() {
    }


    /**
     * Tests if dark mode is enabled.
     *
     * @param context - Context
     * @return true if dark mode enabled
     */
    public static boolean isDarkMode(Context context) {
        Resources rs = context.getResources();
        int m = rs.getConfiguration().uiMode;
        // Masks uiMode with the night-mode bits and requires night "yes"; night "no" and undefined
        // both count as light mode.
        return (m & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Fetches text color
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return text color
     */
    public static int getTextColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int textColor;
        // A resource id of 0 means the theme left this colour unset, so the library default below
        // is used instead.
        if (customTheme.textColor != 0) {
            // Resolves the id to a packed ARGB int; an id that is not a colour resource throws
            // instead of falling back.
            textColor = ContextCompat.getColor(context, customTheme.textColor);
        } else {
            textColor = ContextCompat.getColor(context, R.color.canvass_text_color);
        }
        return textColor;
    }

    /**
     * Fetches timestamp color
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     */
    public static int getCreationTimeColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int creationTimeColor;
        if (customTheme.creationTimeColor != 0) {
            creationTimeColor = ContextCompat.getColor(context, customTheme.creationTimeColor);
        } else {
            creationTimeColor = ContextCompat.getColor(context, R.color.canvass_creation_time);
        }
        return creationTimeColor;
    }

    /**
     * Fetches the background color for card
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return color for card background
     */
    public static int getCardBackgroundColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int cardBackgroundColor;
        if (customTheme.cardBackground != 0) {
            cardBackgroundColor = ContextCompat.getColor(context, customTheme.cardBackground);
        } else {
            cardBackgroundColor = ContextCompat.getColor(context, R.color.canvass_card_background);
        }
        return cardBackgroundColor;
    }


    /**
     * Fetches background color for compose comment
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return color for compose background
     */
    public static int getComposeBackgroundColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int composeBackgroundColor;
        if (customTheme.composeBackground != 0) {
            composeBackgroundColor = ContextCompat.getColor(context, customTheme.composeBackground);
        } else {
            composeBackgroundColor = ContextCompat.getColor(context, R.color.canvass_compose_background);
        }
        return composeBackgroundColor;
    }

    /**
     * Fetches color for divider line
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return divider line color
     */
    public static int getDividerColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int dividerColor;
        if (customTheme.divider != 0) {
            dividerColor = ContextCompat.getColor(context, customTheme.divider);
        } else {
            dividerColor = ContextCompat.getColor(context, R.color.canvass_divider);
        }
        return dividerColor;
    }

    /**
     * Fetches the fallback color, black by default
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return color for fall back
     */
    public static int getFallbackBlackColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int fallbackColor;
        // Unlike the other colours, the default here is the platform's black, not a library
        // colour.
        if (customTheme.fallbackBlack != 0) {
            fallbackColor = ContextCompat.getColor(context, customTheme.fallbackBlack);
        } else {
            fallbackColor = ContextCompat.getColor(context, android.R.color.black);
        }
        return fallbackColor;
    }

    /**
     * Fetches the  color for view newer replies text
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return color for view newer replies text
     */
    public static int getViewNewerRepliesColor(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        int viewNewerReplies;
        if (customTheme.viewNewerReplies != 0) {
            viewNewerReplies = ContextCompat.getColor(context, customTheme.viewNewerReplies);
        } else {
            viewNewerReplies = ContextCompat.getColor(context, R.color.canvass_view_newer_replies);
        }
        return viewNewerReplies;
    }

    /**
     * Fetches resource Id for reactions loader
     *
     * @param context - context
     * @return resource id for reactions loader
     */
    public static int getReactionsLoaderResId(@NonNull Context context) {
        int reactionsLoader;
        // A white loader on a dark background and a black one on a light background, chosen only
        // from the night-mode bits.
        if (ThemeUtils.isDarkMode(context)) {
            reactionsLoader = R.drawable.canvass_new_reactions_loader_white;
        } else {
            reactionsLoader = R.drawable.canvass_new_reactions_loader_black;
        }
        return reactionsLoader;
    }

    /**
     * Fetches the drawable for reply
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return reply drawable
     */
    public static Drawable getReplyDrawable(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        Drawable replyDrawable;
        // As with the colours, 0 selects the library's own icon.
        if (customTheme.replyDrawable != 0) {
            replyDrawable = ContextCompat.getDrawable(context, customTheme.replyDrawable);
        } else {
            replyDrawable = ContextCompat.getDrawable(context, R.drawable.canvass_reply);
        }

        return replyDrawable;
    }

    /**
     * Fetches the drawable for thumbs up
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return thumbs up drawable
     */
    public static Drawable getThumbsUpDrawable(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        Drawable thumbsUpDrawable;
        if (customTheme.thumbsUpDrawable != 0) {
            thumbsUpDrawable = ContextCompat.getDrawable(context, customTheme.thumbsUpDrawable);
        } else {
            thumbsUpDrawable = ContextCompat.getDrawable(context, R.drawable.canvass_thumbs_up);
        }

        return thumbsUpDrawable;
    }

    /**
     * Fetches the drawable for thumbs down
     *
     * @param customTheme - customTheme defined by user
     * @param context     - context
     * @return thumbs down drawable
     */
    public static Drawable getThumbsDownDrawable(@NonNull ThemeConfig customTheme, @NonNull Context context) {
        Drawable thumbsDownDrawable;
        if (customTheme.thumbsDownDrawable != 0) {
            thumbsDownDrawable = ContextCompat.getDrawable(context, customTheme.thumbsDownDrawable);
        } else {
            thumbsDownDrawable = ContextCompat.getDrawable(context, R.drawable.canvass_thumbs_down);
        }
        return thumbsDownDrawable;
    }

    /**
     * Create a color filter to set give color
     *
     * @param color color for color filter
     */

    public static PorterDuffColorFilter getColorFilter(@ColorInt int color) {
        // SRC_ATOP keeps the drawable's own alpha and paints the given colour only over its opaque
        // pixels, so the icon's shape stays and only its colour changes.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }


}
