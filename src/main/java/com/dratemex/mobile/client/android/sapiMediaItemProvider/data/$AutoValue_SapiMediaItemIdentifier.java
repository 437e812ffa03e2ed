/*
 * Holds the identity of a media item as immutable fields behind SapiMediaItemIdentifier's getters,
 * with value-based equality, hashing and text form. The fields are an id, base URL, channel id and
 * name, a UUID list, a recommended-items base URL and an ad debug string. Unlike the interaction
 * config, no property is required: build checks nothing, so any field may be null. toBuilder loads
 * the current values into a new Builder so a caller can change some fields and build a separate
 * identifier, while this object's fields stay as they were.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import java.util.List;

abstract class $AutoValue_SapiMediaItemIdentifier extends SapiMediaItemIdentifier
{
    private final String id;
    private final String baseUrl;
    private final String channelId;
    private final String channelName;
    private final List<String> uuidList;
    private final String recommendedMediaItemsBaseUrl;
    private final String adDebug;

    /**
     * Stores every argument as given; uuidList is kept as the same list object, so later changes
     * to that list through another reference show up here and in equals and hashCode.
     */
    $AutoValue_SapiMediaItemIdentifier(String id, String baseUrl, String channelId, String channelName, List<String> uuidList, String recommendedMediaItemsBaseUrl, String adDebug)
    {
        this.id = id;
        this.baseUrl = baseUrl;
        this.channelId = channelId;
        this.channelName = channelName;
        this.uuidList = uuidList;
        this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
        this.adDebug = adDebug;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getBaseUrl()
    {
        return baseUrl;
    }

    @Override
    public String getChannelId() { return channelId; }

    @Override
    public String getChannelName() { return channelName; }

    /**
     * Returns the stored list object itself, not a copy.
     */
    @Override
    public List<String> getUuidList()
    {
        return uuidList;
    }

    @Override
    @Deprecated
    public String getRecommendedMediaItemsBaseUrl()
    {
        return recommendedMediaItemsBaseUrl;
    }

    @Override
    public String getAdDebug() {
        return adDebug;
    }

    @Override
    public String toString()
    {
        return "SapiMediaItemIdentifier{"
                + "id=" + id
                + ", baseUrl=" + baseUrl
                + ", channelId=" + channelId
                + ", channelName=" + channelName
                + ", uuidList=" + uuidList
                + ", recommendedMediaItemsBaseUrl=" + recommendedMediaItemsBaseUrl
                + ", adDebug=" + adDebug
                + "}";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (o instanceof SapiMediaItemIdentifier)
        {
            SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) o;
            // Each field is compared null-safely through the other object's getters. uuidList uses
            // List.equals, so two identifiers match only if their lists hold equal elements in the
            // same order.
            return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
                    && ((this.baseUrl == null) ? (that.getBaseUrl() == null) : this.baseUrl.equals(that.getBaseUrl()))
                    && ((this.channelId == null) ? (that.getChannelId() == null) : this.channelId.equals(that.getChannelId()))
                    && ((this.channelName == null) ? (that.getChannelName() == null) : this.channelName.equals(that.getChannelName()))
                    && ((this.uuidList == null) ? (that.getUuidList() == null) : this.uuidList.equals(that.getUuidList()))
                    && ((this.recommendedMediaItemsBaseUrl == null) ? (that.getRecommendedMediaItemsBaseUrl() == null) : this.recommendedMediaItemsBaseUrl.equals(that.getRecommendedMediaItemsBaseUrl()))
                    && ((this.adDebug == null) ? (that.getAdDebug() == null) : this.adDebug.equals(that.getAdDebug()));
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the same XOR-then-multiply-by-1000003 scheme as the other value types over all
        // seven fields in equals order. Null fields add 0, so equal objects, including all-null
        // ones, always hash the same.
        int h = 1000003;
        h ^= (id == null) ? 0 : id.hashCode();
        h *= 1000003;
        h ^= (baseUrl == null) ? 0 : baseUrl.hashCode();
        h *= 1000003;
        h ^= (channelId == null) ? 0 : channelId.hashCode();
        h *= 1000003;
        h ^= (channelName == null) ? 0 : channelName.hashCode();
        h *= 1000003;
        h ^= (uuidList == null) ? 0 : uuidList.hashCode();
        h *= 1000003;
        h ^= (recommendedMediaItemsBaseUrl == null) ? 0 : recommendedMediaItemsBaseUrl.hashCode();
        h *= 1000003;
        h ^= (adDebug == null) ? 0: adDebug.hashCode();
        return h;
    }

    /**
     * Lets a caller derive a modified copy, for example toBuilder().adDebug(value).build(), while
     * the other six values carry over unchanged.
     */
    @Override
    public SapiMediaItemIdentifier.Builder toBuilder()
    {
        return new Builder(this);
    }

    static final class Builder extends SapiMediaItemIdentifier.Builder
    {
        private String id;
        private String baseUrl;
        private String channelId;
        private String channelName;
        private List<String> uuidList;
        private String recommendedMediaItemsBaseUrl;
        private String adDebug;

        /**
         * A fresh builder starts with every field null, and build accepts that as is.
         */
        Builder()
        {
        }

        /**
         * Reads the source through its getters, so any SapiMediaItemIdentifier can be copied; the
         * uuidList reference is shared with the source, not duplicated.
         */
        private Builder(SapiMediaItemIdentifier source)
        {
            this.id = source.getId();
            this.baseUrl = source.getBaseUrl();
            this.channelId = source.getChannelId();
            this.channelName = source.getChannelName();
            this.uuidList = source.getUuidList();
            this.recommendedMediaItemsBaseUrl = source.getRecommendedMediaItemsBaseUrl();
            this.adDebug = source.getAdDebug();
        }

        @Override
        public final SapiMediaItemIdentifier.Builder id(String value)
        {
            this.id = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder baseUrl(String value)
        {
            this.baseUrl = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder channelId(String value)
        {
            this.channelId = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder channelName(String value)
        {
            this.channelName = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder uuidList(List<String> value)
        {
            this.uuidList = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder recommendedMediaItemsBaseUrl(String value)
        {
            this.recommendedMediaItemsBaseUrl = value;
            return this;
        }

        @Override
        public final SapiMediaItemIdentifier.Builder adDebug(String value) {
            this.adDebug = value;
            return this;
        }

        /**
         * Performs no validation, so calling build twice on the same builder gives two distinct
         * but equal identifiers that share one uuidList.
         */
        @Override
        public final SapiMediaItemIdentifier build()
        {
            return new AutoValue_SapiMediaItemIdentifier(this.id,
                    this.baseUrl,
                    this.channelId,
                    this.channelName,
                    this.uuidList,
                    this.recommendedMediaItemsBaseUrl,
                    this.adDebug
                    );
        }
    }
}
