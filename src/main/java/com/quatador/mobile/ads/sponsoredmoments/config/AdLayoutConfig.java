/*
 * Holds the layout and behaviour settings for one ad placement, built through a fluent Builder
 * whose build() passes every builder field to the private constructor. The Builder has setters
 * only for position, count, tappable, callback and ad unit id. Every other field keeps the builder
 * default: prefetch on, visible on, both indexes -1 and minHeight 110. Apart from margins, which
 * is final, all fields are public and mutable, so a built config can still be changed in place.
 * AdCallback has the same ready and error callbacks as SponsoredAdManager.AdListener, but without
 * the unit lookup.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

import android.view.ViewGroup;

public final class AdLayoutConfig {

    /**
     * The one field that can't be reassigned after build; its value comes only from the Builder.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public final ViewGroup.MarginLayoutParams margins;
    public int position;
    public int count;
    public boolean tappable;
    public AdCallback callback;
    public String adUnitId;
    public String title;
    public boolean prefetch;
    public boolean animated;

    public boolean visible = true;
    public boolean expanded = false;
    /**
     * Both indexes default to -1, both here and in the Builder.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public boolean autoScroll = false;
    public boolean showInfoIcon = false;
    public boolean loopEnabled = false;
    public boolean paused = false;
    public boolean muted = false;
    public int minHeight = 110;
    public boolean fullScreen = false;

    /**
     * Arguments are positional and must follow the order used in build(). Many of them are
     * adjacent booleans, so swapping two still compiles and silently exchanges their settings.
     */
    private AdLayoutConfig(int position, int count, boolean tappable, AdCallback cb, ViewGroup.MarginLayoutParams margins, String unitId, String title, boolean prefetch, boolean animated, boolean visible, boolean expanded, int startIndex, int endIndex, boolean autoScroll, boolean showInfoIcon, boolean loopEnabled, boolean paused, boolean muted, int minHeight, boolean fullScreen) {
        this.position = position;
        this.count = count;
        this.tappable = tappable;
        this.callback = cb;
        this.margins = margins;
        this.adUnitId = unitId;
        this.title = title;
        this.prefetch = prefetch;
        this.animated = animated;

        this.visible = visible;
        this.expanded = expanded;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.autoScroll = autoScroll;
        this.showInfoIcon = showInfoIcon;
        this.loopEnabled = loopEnabled;
        this.paused = paused;
        this.muted = muted;
        this.minHeight = minHeight;
        this.fullScreen = fullScreen;
    }

    /**
     * Receives readiness or an integer error code for the configured placement.
     */
    public interface AdCallback {
        void onAdReady();

        void onAdError(int errorCode);
    }

    /**
     * Defaults mirror the field initialisers of the outer class, so a config built with no setters
     * matches those initialisers.
     */
    public static final class Builder {

        private int position = 0;
        private int count = 0;

        private boolean tappable = false;
        private AdCallback callback;
        private ViewGroup.MarginLayoutParams margins;
        private String adUnitId;
        private String title;
        /**
         * The config field has no initialiser, but build() always passes this value, so built
         * configs prefetch unless this default changes.
         */
        private boolean prefetch = true;
        private boolean animated;

        private boolean visible = true;
        private boolean expanded = false;
        private int startIndex = -1;
        private int endIndex = -1;
        private boolean autoScroll = false;
        private boolean showInfoIcon = false;
        private boolean loopEnabled = false;
        private boolean paused = false;
        private boolean muted = false;
        private int minHeight = 110;
        private boolean fullScreen = false;

        public Builder() {
        }

        /**
         * Setters do no validation; for example, a negative position or count is stored as given.
         * Each returns this for chaining.
         */
        public final Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public final Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public final Builder setTappable(boolean tappable) {
            this.tappable = tappable;
            return this;
        }

        public final Builder setCallback(AdCallback callback) {
            this.callback = callback;
            return this;
        }

        public final Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        /**
         * Each call returns a new config, so one builder can be reused. The callback object is
         * shared by every config built from it.
         */
        public final AdLayoutConfig build() {
            return new AdLayoutConfig(position, count, tappable, callback, margins, adUnitId, title, prefetch, animated, visible, expanded, startIndex, endIndex, autoScroll, showInfoIcon, loopEnabled, paused, muted, minHeight, fullScreen);
        }
    }
}
