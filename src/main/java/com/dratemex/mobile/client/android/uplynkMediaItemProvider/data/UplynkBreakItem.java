/*
 * Describes one item inside an Uplynk ad break. It extends the shared BreakItem class and adds
 * size, mime type, API framework, creative and a nested UplynkBreakEvent. builder() presets
 * duration, width and height to 0 and custom info to a new empty map. Every object-typed field
 * except custom info (id, source, type, config, mimeType, apiFramework, creative and breakEvent)
 * stays null until set. Because the type is parcelable, its nested Source and UplynkBreakEvent
 * travel with it through writeParcelable.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

public abstract class UplynkBreakItem extends BreakItem implements Parcelable {

    /**
     * Returns UplynkBreakItem builder.
     *
     * @return builder instance
     */
    @SuppressWarnings("WeakerAccess")
    public static Builder builder() {
        // A new HashMap is made for each builder, so customInfo is never null unless a caller sets
        // it that way and no two builders share the map.
        return new $AutoValue_UplynkBreakItem.Builder()
                .duration(0)
                .width(0)
                .height(0)
                .customInfo(new HashMap<String,String>());
    }

    @Override
    public abstract String getId();

    @Override
    public abstract Source getSource();

    @Override
    public abstract String getType();

    @Override
    public abstract float getDuration();

    @Override
    public abstract InteractionConfig getConfig();

    @Override
    public abstract Map<String, String> getCustomInfo();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getMimeType();

    public abstract String getApiFramework();

    public abstract String getCreative();

    /**
     * The nested event object is parceled together with the item, so it has to be parcelable
     * itself.
     */
    public abstract UplynkBreakEvent getBreakEvent();

    /**
     * Setters return the builder for chaining; the source setter's parameter name differs from its
     * getter, but it sets getSource().
     */
    public abstract static class Builder {

        /**
         * @see BreakItem#getId()
         */
        public abstract Builder id(String id);

        /**
         * @see BreakItem#getSource()
         */
        public abstract Builder source(Source streamingSources);

        /**
         * @see BreakItem#getType()
         */
        public abstract Builder type(String type);

        /**
         * @see BreakItem#getDuration()
         */
        public abstract Builder duration(float duration);

        /**
         * @see BreakItem#getConfig()
         */
        public abstract Builder config(InteractionConfig config);

        /**
         * @see BreakItem#getCustomInfo()
         */
        public abstract Builder customInfo(Map<String, String> customInfo);

        /**
         * @see UplynkBreakItem#getWidth()
         */
        public abstract Builder width(int width);

        /**
         * @see UplynkBreakItem#getHeight()
         */
        public abstract Builder height(int height);

        /**
         * @see UplynkBreakItem#getMimeType()
         */
        public abstract Builder mimeType(String mimeType);

        /**
         * @see UplynkBreakItem#getApiFramework()
         */
        public abstract Builder apiFramework(String apiFramework);

        /**
         * @see UplynkBreakItem#getCreative()
         */
        public abstract Builder creative(String creative);

        /**
         * @see UplynkBreakItem#getBreakEvent()
         */
        public abstract Builder breakEvent(UplynkBreakEvent breakEvent);

        /**
         * Creates a new instance of {@link UplynkBreakItem}.
         *
         * @return UplynkBreakItem instance
         */
        public abstract UplynkBreakItem build();
    }
}
