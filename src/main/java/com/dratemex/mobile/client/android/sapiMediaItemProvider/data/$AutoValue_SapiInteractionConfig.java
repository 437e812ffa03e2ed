/*
 * Holds six playback-interaction settings as immutable fields and exposes them through the getters
 * of SapiInteractionConfig: a seek flag, a skip offset, a chrome-less flag and three optional
 * strings. It also gives the type value-based equality, hashing and a readable text form.
 * Instances are put together through the nested Builder. Its setters store values in boxed fields
 * so that build can tell a required property that was never set from one set to false or zero.
 * Build then hands all six values to the AutoValue_SapiInteractionConfig constructor.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

abstract class $AutoValue_SapiInteractionConfig extends SapiInteractionConfig
{
    private final boolean allowSeek;
    private final float allowSkipOffset;
    private final boolean chromeLess;
    private final String clickUrl;
    private final String adChoiceUrl;
    private final String adChoiceIcon;

    /**
     * Stores the arguments without any checks; null strings are kept as they are and treated as
     * null by equals and hashCode.
     */
    $AutoValue_SapiInteractionConfig(boolean allowSeek, float allowSkipOffset, boolean chromeLess, String clickUrl, String adChoiceUrl, String adChoiceIcon)
    {
        this.allowSeek = allowSeek;
        this.allowSkipOffset = allowSkipOffset;
        this.chromeLess = chromeLess;
        this.clickUrl = clickUrl;
        this.adChoiceUrl = adChoiceUrl;
        this.adChoiceIcon = adChoiceIcon;
    }

    @Override
    public boolean getAllowSeek()
    {
        return allowSeek;
    }

    @Override
    public float getAllowSkipOffset()
    {
        return allowSkipOffset;
    }

    @Override
    public boolean getChromeLess()
    {
        return chromeLess;
    }

    @Override
    public String getClickUrl()
    {
        return clickUrl;
    }

    @Override
    public String getAdChoiceUrl()
    {
        return adChoiceUrl;
    }

    @Override
    public String getAdChoiceIcon()
    { return adChoiceIcon;}

    @Override
    public String toString()
    {
        return "SapiInteractionConfig{"
                + "allowSeek=" + allowSeek
                + ", allowSkipOffset=" + allowSkipOffset
                + ", chromeLess=" + chromeLess
                + ", clickUrl=" + clickUrl
                + ", adChoiceUrl=" + adChoiceUrl
                + ", adChoiceIcon=" + adChoiceIcon
                + "}";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // The other object is read through its getters, so an instance of any
        // SapiInteractionConfig subclass can compare equal to this one.
        if (o instanceof SapiInteractionConfig)
        {
            SapiInteractionConfig that = (SapiInteractionConfig) o;
            return (this.allowSeek == that.getAllowSeek())
                    && (Float.floatToIntBits(this.allowSkipOffset) == Float.floatToIntBits(that.getAllowSkipOffset()))
                    && (this.chromeLess == that.getChromeLess())
                    && ((this.clickUrl == null) ? (that.getClickUrl() == null) : this.clickUrl.equals(that.getClickUrl()))
                    && ((this.adChoiceUrl == null) ? (that.getAdChoiceUrl() == null) : this.adChoiceUrl.equals(that.getAdChoiceUrl()))
                    && ((this.adChoiceIcon == null) ? (that.getAdChoiceIcon() == null) : this.adChoiceIcon.equals(that.getAdChoiceIcon()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Starts at 1000003, then for each field in the same order as equals XORs in its hash and
        // multiplies by 1000003, letting int overflow wrap. Booleans use 1231 or 1237 and null
        // strings add 0.
        int h = 1000003;
        h ^= (allowSeek ? 1231 : 1237);
        h *= 1000003;
        h ^= Float.floatToIntBits(allowSkipOffset);
        h *= 1000003;
        h ^= (chromeLess ? 1231 : 1237);
        h *= 1000003;
        h ^= (clickUrl == null) ? 0 : clickUrl.hashCode();
        h *= 1000003;
        h ^= (adChoiceUrl == null) ? 0 : adChoiceUrl.hashCode();
        h *= 1000003;
        h ^= (adChoiceIcon == null) ? 0 : adChoiceIcon.hashCode();
        return h;
    }

    static final class Builder extends SapiInteractionConfig.Builder
    {
        /**
         * The three required properties are boxed so that null means "never set"; primitives would
         * default to false or 0 and hide a missing call.
         */
        private Boolean allowSeek;
        private Float allowSkipOffset;
        private Boolean chromeLess;
        private String clickUrl;
        private String adChoiceUrl;
        private String adChoiceIcon;

        @Override
        public final SapiInteractionConfig.Builder allowSeek(boolean allowSeek)
        {
            this.allowSeek = allowSeek;
            return this;
        }

        @Override
        public final SapiInteractionConfig.Builder allowSkipOffset(float allowSkipOffset)
        {
            this.allowSkipOffset = allowSkipOffset;
            return this;
        }

        @Override
        public final SapiInteractionConfig.Builder chromeLess(boolean chromeLess)
        {
            this.chromeLess = chromeLess;
            return this;
        }

        @Override
        public final SapiInteractionConfig.Builder clickUrl(String value)
        {
            this.clickUrl = value;
            return this;
        }

        @Override
        public final SapiInteractionConfig.Builder adChoiceUrl(String value)
        {
            this.adChoiceUrl = value;
            return this;
        }

        @Override
        public final SapiInteractionConfig.Builder adChoiceIcon(String value)
        {
            this.adChoiceIcon = value;
            return this;
        }

        @Override
        public final SapiInteractionConfig build()
        {
            // Collects the name of every unset required property before failing, so one exception
            // reports them all. For example, if only allowSeek was set, the message is "Missing
            // required properties: allowSkipOffset chromeLess". The three string properties are
            // optional and may stay null.
            String missing = "";
            if (allowSeek == null) {
                missing += " allowSeek";
            }
            if (allowSkipOffset == null) {
                missing += " allowSkipOffset";
            }
            if (chromeLess == null) {
                missing += " chromeLess";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The required values are auto-unboxed here, which cannot hit null because the check
            // above has already thrown for any unset one.
            return new AutoValue_SapiInteractionConfig(this.allowSeek,
                    this.allowSkipOffset,
                    this.chromeLess,
                    this.clickUrl,
                    this.adChoiceUrl,
                    this.adChoiceIcon);
        }
    }
}
