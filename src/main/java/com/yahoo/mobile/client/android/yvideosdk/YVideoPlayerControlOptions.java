/*
 * Holds thirteen immutable on/off flags, one per player control plus whether seeking is allowed.
 * The private constructor lets instances come only from builder().build(). The Builder starts with
 * every flag true and collects changes through chained setters. build() copies the flags into a
 * new instance, which the unchanging with...() getters then read.
 */
package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Which player controls a presentation shows and whether seeking is allowed. Every option starts
 * enabled, the same as having no options at all; a builder turns single ones off or on again.
 */
public final class YVideoPlayerControlOptions {

    /**
     * Each field is final and copied by value from a Builder, so a built instance never changes
     * after build() returns.
     */
    private final boolean castVisible;
    private final boolean closedCaptionsButtonVisible;
    private final boolean errorView;
    private final boolean fullScreenToggleVisible;
    private final boolean liveBadge;
    private final boolean loadingIndicator;
    private final boolean multiAudioVisible;
    private final boolean muteIconVisible;
    private final boolean playPauseButtonVisible;
    private final boolean popOutVisible;
    private final boolean seekBarVisible;
    private final boolean seekingEnabled;
    private final boolean timeRemainingVisible;

    /**
     * Copies all thirteen flags at the moment of the call. Example: builder b; b.build() gives
     * cast visible; then b.withCastVisible(false).build() gives a second instance with cast
     * hidden, while the first still reports true.
     */
    private YVideoPlayerControlOptions(Builder builder) {
        castVisible = builder.castVisible;
        closedCaptionsButtonVisible = builder.closedCaptionsButtonVisible;
        errorView = builder.errorView;
        fullScreenToggleVisible = builder.fullScreenToggleVisible;
        liveBadge = builder.liveBadge;
        loadingIndicator = builder.loadingIndicator;
        multiAudioVisible = builder.multiAudioVisible;
        muteIconVisible = builder.muteIconVisible;
        playPauseButtonVisible = builder.playPauseButtonVisible;
        popOutVisible = builder.popOutVisible;
        seekBarVisible = builder.seekBarVisible;
        seekingEnabled = builder.seekingEnabled;
        timeRemainingVisible = builder.timeRemainingVisible;
    }

    /**
     * Every call returns a fresh Builder with all flags true, so builder().build() shows every
     * control and allows seeking.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The instance getters share their names with the Builder setters but take no argument and
     * only read the stored flag.
     */
    public boolean withCastVisible() {
        return castVisible;
    }

    public boolean withClosedCaptionsButtonVisible() {
        return closedCaptionsButtonVisible;
    }

    public boolean withErrorView() {
        return errorView;
    }

    public boolean withFullScreenToggleVisible() {
        return fullScreenToggleVisible;
    }

    public boolean withLiveBadge() {
        return liveBadge;
    }

    public boolean withLoadingIndicator() {
        return loadingIndicator;
    }

    public boolean withMultiAudioVisible() {
        return multiAudioVisible;
    }

    public boolean withMuteIconVisible() {
        return muteIconVisible;
    }

    public boolean withPlayPauseButtonVisible() {
        return playPauseButtonVisible;
    }

    public boolean withPopOutVisible() {
        return popOutVisible;
    }

    public boolean withSeekBarVisible() {
        return seekBarVisible;
    }

    /**
     * Nothing in this class ties seekingEnabled to seekBarVisible, so a hidden seek bar with
     * seeking allowed, or the reverse, can be built.
     */
    public boolean withSeekingEnabled() {
        return seekingEnabled;
    }

    public boolean withTimeRemainingVisible() {
        return timeRemainingVisible;
    }

    /**
     * A mutable collector in which the last call for a flag wins. Example:
     * withMuteIconVisible(false).withMuteIconVisible(true) leaves the mute icon visible. Each
     * setter returns this, so calls chain into build().
     */
    public static final class Builder {
        /**
         * Defaults of true make an untouched flag behave as enabled; callers set only the controls
         * they want to turn off.
         */
        private boolean castVisible = true;
        private boolean closedCaptionsButtonVisible = true;
        private boolean errorView = true;
        private boolean fullScreenToggleVisible = true;
        private boolean liveBadge = true;
        private boolean loadingIndicator = true;
        private boolean multiAudioVisible = true;
        private boolean muteIconVisible = true;
        private boolean playPauseButtonVisible = true;
        private boolean popOutVisible = true;
        private boolean seekBarVisible = true;
        private boolean seekingEnabled = true;
        private boolean timeRemainingVisible = true;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        /**
         * Each setter stores its argument with no checks or side effects.
         */
        public Builder withCastVisible(boolean visible) {
            castVisible = visible;
            return this;
        }

        public Builder withClosedCaptionsButtonVisible(boolean visible) {
            closedCaptionsButtonVisible = visible;
            return this;
        }

        public Builder withErrorView(boolean visible) {
            errorView = visible;
            return this;
        }

        public Builder withFullScreenToggleVisible(boolean visible) {
            fullScreenToggleVisible = visible;
            return this;
        }

        public Builder withLiveBadge(boolean visible) {
            liveBadge = visible;
            return this;
        }

        public Builder withLoadingIndicator(boolean visible) {
            loadingIndicator = visible;
            return this;
        }

        public Builder withMultiAudioVisible(boolean visible) {
            multiAudioVisible = visible;
            return this;
        }

        public Builder withMuteIconVisible(boolean visible) {
            muteIconVisible = visible;
            return this;
        }

        public Builder withPlayPauseButtonVisible(boolean visible) {
            playPauseButtonVisible = visible;
            return this;
        }

        public Builder withPopOutVisible(boolean visible) {
            popOutVisible = visible;
            return this;
        }

        public Builder withSeekBarVisible(boolean visible) {
            seekBarVisible = visible;
            return this;
        }

        public Builder withSeekingEnabled(boolean enabled) {
            seekingEnabled = enabled;
            return this;
        }

        public Builder withTimeRemainingVisible(boolean visible) {
            timeRemainingVisible = visible;
            return this;
        }

        /**
         * May be called many times; each call yields a separate instance reflecting the Builder's
         * flags at that moment.
         */
        public YVideoPlayerControlOptions build() {
            return new YVideoPlayerControlOptions(this);
        }
    }
}
