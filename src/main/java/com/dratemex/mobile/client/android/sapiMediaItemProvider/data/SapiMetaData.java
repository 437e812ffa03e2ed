/*
 * Immutable media metadata value built through an AutoValue builder, with the generated
 * $AutoValue_SapiMetaData class supplying storage, equals and hashCode. builder() seeds duration,
 * view count, cues and segment titles, so by AutoValue's rules the other properties not marked
 * nullable must be set before build(). toBuilder() lets copyWithTitle derive a changed copy
 * without touching this instance, and is360 reads the video type list.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Metadata class for SapiMediaItem.
 */
@AutoValue
abstract public class SapiMetaData implements MetaData {

    /**
     * Value that is360 looks for in the video type list; the match is exact and case-sensitive
     * through List.indexOf.
     */
    private static final String TYPE360 = "360";

    /**
     * Defaults are duration 0, view count 0, an empty cue list and an empty segment title map, and
     * later setter calls replace them; the Collections empties are immutable, so adding to a
     * defaulted list or map throws.
     */
    public static Builder builder() {
        return new $AutoValue_SapiMetaData.Builder()
                .duration(0)
                .viewCount(0)
                .cues(Collections.<Cue>emptyList())
                .videoSegmentTitlesMap(Collections.<String, String>emptyMap());
    }

    @Override
    public abstract String getTitle();

    @Override
    public abstract String getDescription();

    @Override
    public abstract float getDuration();

    public abstract long getViewCount();

    public abstract String getPublishTime();

    public abstract String getShowName();

    public abstract String getThumbnailUrl();

    @Override
    public abstract String getPosterUrl();

    public abstract String getArticleUrl();

    @Override
    public abstract List<Cue> getCues();

    public abstract String getProviderName();

    public abstract String getProviderId();

    public abstract List<String> getDirectorList();

    public abstract List<String> getMainArtistList();

    public abstract List<String> getFeaturedArtistList();

    public abstract List<String> getLabelList();

    public abstract List<String> getVideoTypes();

    public abstract Map<String, String> getVideoSegmentTitlesMap();

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder title(String value);

        public abstract Builder description(String value);

        public abstract Builder duration(float value);

        public abstract Builder viewCount(long value);

        public abstract Builder publishTime(String value);

        public abstract Builder showName(String value);

        public abstract Builder thumbnailUrl(String value);

        public abstract Builder posterUrl(String posterUrl);

        public abstract Builder articleUrl(String articleUrl);

        public abstract Builder cues(List<Cue> cues);

        public abstract Builder providerName(String value);

        public abstract Builder providerId(String value);

        public abstract Builder directorList(List<String> values);

        public abstract Builder mainArtistList(List<String> values);

        public abstract Builder featuredArtistList(List<String> values);

        public abstract Builder labelList(List<String> values);

        public abstract Builder videoTypes(List<String> value);

        public abstract Builder videoSegmentTitlesMap(Map<String, String> value);

        public abstract SapiMetaData build();
    }

    /**
     * Returns a builder preloaded with every property of this instance, so only the properties
     * that are set again change in the next build().
     */
    public abstract Builder toBuilder();

    /**
     * True only when the list is non-null and holds "360" as a whole entry: ["360","vod"] gives
     * true, while ["360p"] and null give false.
     */
    final public boolean is360() {
        return getVideoTypes() != null && getVideoTypes().indexOf(TYPE360) != -1;
    }

    /**
     * Creates a copy of this SapiMetaData with the specified title
     *
     * @param title the new title
     * @return A new SapiMetaData instance with the new specified title
     */
    public SapiMetaData copyWithTitle(String title) {
        // The receiver keeps its old title, so anyone still holding it sees no change.
        return this.toBuilder().title(title).build();
    }

}
