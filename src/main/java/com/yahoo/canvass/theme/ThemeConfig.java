/*
 * Holds the app's styling for the comment screens as a fixed value. The app sets the public fields
 * of Builder, and build() copies each one into the final field of the same name on a new
 * ThemeConfig. After that the instance cannot be changed.
 */
package com.yahoo.canvass.theme;

import android.graphics.drawable.Drawable;

/**
 * The app's look for the comments screens: a theme, colour and drawable resource ids (0 keeps the
 * library's own), a background drawable and a night mode. Built through Builder.
 */
public final class ThemeConfig {

    public final int themeResId;
    public final int customThemeId;
    public final int colorRes;
    public final int backgroundColor;
    public final Drawable backgroundDrawable;
    /**
     * Boxed, so a config built without setting a night mode holds null rather than 0; unboxing it
     * without a null check throws.
     */
    public final Integer nightMode;
    public final int textColor;
    public final int creationTimeColor;
    public final int cardBackground;
    public final int composeBackground;
    public final int divider;
    public final int fallbackBlack;
    public final int viewNewerReplies;
    public final int replyDrawable;
    public final int thumbsUpDrawable;
    public final int thumbsDownDrawable;

    /**
     * Copies the Builder field by field, so later writes to the same Builder do not reach a config
     * already built; the Drawable is shared by reference, not cloned.
     */
    private ThemeConfig(Builder builder) {
        this.themeResId = builder.themeResId;
        this.customThemeId = builder.customThemeId;
        this.colorRes = builder.colorRes;
        this.backgroundColor = builder.backgroundColor;
        this.backgroundDrawable = builder.backgroundDrawable;
        this.nightMode = builder.nightMode;
        this.textColor = builder.textColor;
        this.creationTimeColor = builder.creationTimeColor;
        this.cardBackground = builder.cardBackground;
        this.composeBackground = builder.composeBackground;
        this.divider = builder.divider;
        this.fallbackBlack = builder.fallbackBlack;
        this.viewNewerReplies = builder.viewNewerReplies;
        this.replyDrawable = builder.replyDrawable;
        this.thumbsUpDrawable = builder.thumbsUpDrawable;
        this.thumbsDownDrawable = builder.thumbsDownDrawable;
    }

    public static final class Builder {
        public int themeResId;
        public int customThemeId;
        public int colorRes;
        public int backgroundColor;
        /**
         * Stays null unless the app sets it.
         */
        public Drawable backgroundDrawable;
        /**
         * An unset Integer field is null, which ThemeConfig keeps as null.
         */
        public Integer nightMode;
        public int textColor;
        public int creationTimeColor;
        public int cardBackground;
        public int composeBackground;
        public int divider;
        public int fallbackBlack;
        public int viewNewerReplies;
        public int replyDrawable;
        public int thumbsUpDrawable;
        public int thumbsDownDrawable;

        /**
         * Each call makes a new instance from the Builder's values at that moment, so one Builder
         * can yield several configs.
         */
        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
