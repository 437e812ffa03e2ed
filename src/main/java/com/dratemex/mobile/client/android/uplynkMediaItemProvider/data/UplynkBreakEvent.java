/*
 * Describes the event data attached to an ad break as an abstract parcelable value. It holds seven
 * string lists and one single string. Instances are created only through builder(), which presets
 * nothing, so every field is null until its setter is called. The concrete class writes the lists
 * with writeList and gives the single string an explicit null flag when parceling.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcelable;

import java.util.List;

public abstract class UplynkBreakEvent implements Parcelable {

    /**
     * Returns UplynkBreakEvent builder.
     *
     * @return builder instance
     */
    @SuppressWarnings("WeakerAccess")
    public static Builder builder() {
        // No defaults are applied, unlike the break and break item builders; unset lists stay null
        // rather than empty.
        return new $AutoValue_UplynkBreakEvent.Builder();
    }

    /**
     * Each list getter returns the list as stored; after a Parcel round trip it comes back as an
     * ArrayList.
     */
    public abstract List<String> getFirstQuartiles();

    public abstract List<String> getClickTrackings();

    /**
     * This is the only non-list field, and the only one that gets a separate null flag when
     * parceled.
     */
    public abstract String getGeneric();

    public abstract List<String> getMidPoints();

    public abstract List<String> getThirdQuartiles();

    public abstract List<String> getImpressions();

    public abstract List<String> getCompletes();

    public abstract List<String> getClickThroughs();

    /**
     * Setters chain, and build() returns the parcelable implementation.
     */
    public abstract static class Builder {

        /**
         * @see UplynkBreakEvent#getFirstQuartiles()
         */
        public abstract Builder firstQuartiles(List<String> firstQuartiles);

        /**
         * @see UplynkBreakEvent#getClickTrackings()
         */
        public abstract Builder clickTrackings(List<String> clickTrackings);

        /**
         * @see UplynkBreakEvent#getGeneric()
         */
        public abstract Builder generic(String generic);

        /**
         * @see UplynkBreakEvent#getMidPoints()
         */
        public abstract Builder midPoints(List<String> midPoints);

        /**
         * @see UplynkBreakEvent#getThirdQuartiles()
         */
        public abstract Builder thirdQuartiles(List<String> thirdQuartiles);

        /**
         * @see UplynkBreakEvent#getImpressions()
         */
        public abstract Builder impressions(List<String> impressions);

        /**
         * @see UplynkBreakEvent#getCompletes()
         */
        public abstract Builder completes(List<String> completes);

        /**
         * @see UplynkBreakEvent#getClickThroughs()
         */
        public abstract Builder clickThroughs(List<String> clickThroughs);

        /**
         * Creates a new instance of {@link UplynkBreakEvent}.
         *
         * @return UplynkBreakEvent instance
         */
        public abstract UplynkBreakEvent build();
    }
}
