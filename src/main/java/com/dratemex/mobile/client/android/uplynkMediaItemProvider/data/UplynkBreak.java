/*
 * Defines the Uplynk ad break as an abstract parcelable value that implements the shared Break
 * contract for UplynkBreakItem entries. It adds its own width, height and break type to that
 * contract. Instances come only through builder(), which presets the numeric fields, the active
 * flag and custom info. The chained Builder setters then fill in the rest before build() returns
 * the concrete instance.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UplynkBreak implements Break<UplynkBreakItem>, Parcelable {

    /**
     * Returns UplynkBreak builder.
     *
     * @return builder instance
     */
    @SuppressWarnings("WeakerAccess")
    public static Builder builder() {
        // Each call starts from the offsets, back-to-live duration and size all at 0, active set
        // to false, and a new empty map for custom info, so builders never share a map. Id, break
        // items, type and break type get no preset.
        return new $AutoValue_UplynkBreak.Builder()
                .startOffset(0)
                .startTime(0)
                .customInfo(new HashMap<String,String>())
                .backToLiveDuration(0)
                .width(0)
                .height(0)
                .active(false);
    }

    @Override
    public abstract String getId();

    @Override
    public abstract float getStartOffset();

    @Override
    public abstract float getStartTime();

    @Override
    public abstract Map<String, String> getCustomInfo();

    @Override
    public abstract float getBackToLiveDuration();

    @Override
    public abstract List<UplynkBreakItem> getBreakItems();

    public abstract int getWidth();

    public abstract int getHeight();

    @Override
    public abstract String getType();

    @Override
    public abstract boolean getActive();

    /**
     * This is kept separately from getType(), which comes from Break; the two are set through
     * different builder methods.
     */
    public abstract String getBreakType();

    /**
     * Every setter returns the builder for chaining, and build() produces the concrete
     * UplynkBreak.
     */
    public abstract static class Builder {

        /**
         * @see Break#getId()
         */
        public abstract Builder id(String id);

        /**
         * @see Break#getStartOffset()
         */
        public abstract Builder startOffset(float startOffset);

        /**
         * @see Break#getStartTime()
         */
        public abstract Builder startTime(float startTime);

        /**
         * @see Break#getCustomInfo()
         */
        public abstract Builder customInfo(Map<String, String> customInfo);

        /**
         * @see Break#getBackToLiveDuration()
         */
        public abstract Builder backToLiveDuration(float backToLiveDuration);

        /**
         * @see Break#getBreakItems()
         */
        public abstract Builder breakItems(List<UplynkBreakItem> breakItems);

        /**
         * @see UplynkBreak#getWidth()
         */
        public abstract Builder width(int width);

        /**
         * @see UplynkBreak#getHeight()
         */
        public abstract Builder height(int height);

        /**
         * @see Break#getType()
         */
        public abstract Builder type(String type);

        /**
         * @see Break#getActive()
         */
        public abstract Builder active(boolean active);

        /**
         * @see UplynkBreak#getBreakType()
         */
        public abstract Builder breakType(String breakType);

        /**
         * Creates a new instance of {@link UplynkBreak}.
         *
         * @return UplynkBreak instance
         */
        public abstract UplynkBreak build();
    }
}
