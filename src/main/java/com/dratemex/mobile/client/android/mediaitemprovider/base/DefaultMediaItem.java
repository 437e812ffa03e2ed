/*
 * Media item that plays a URL or a caller-built DefaultSource directly; the URL constructor wraps
 * the address in a source with no content type, manifest or stream list. Its delegate answers with
 * the item itself, and it has no ads delegate, zero event bounds and no live scrubbing. Only id,
 * type, source, custom info and expiration time cross the parcel, so metadata, identifier and
 * breaks are lost when the item is parcelled and recreated.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A media item played straight from a URL (or a source the caller built), with no provider behind
 * it: no identifier, no ads and no expiry.
 */
public class DefaultMediaItem implements MediaItem<Break, DefaultSource, MediaItemIdentifier, DefaultMediaItemDelegate, MetaData, AdsDelegate> {

    private String id;
    private final String type;
    private DefaultSource source;
    private MetaData metaData;
    private MediaItemIdentifier mediaItemIdentifier;
    private final List<Break> breaks = new ArrayList<>();
    /**
     * Starts as an empty HashMap so that the parcel constructor can fill it: readMap adds entries
     * to an existing map rather than creating one.
     */
    private Map<String, String> customInfo = new HashMap<>();
    /**
     * Stays 0 until setSourceExpirationTime is called, and it travels through the parcel.
     */
    private long sourceExpirationTime;

    public DefaultMediaItem(String url, String type) {
        this(type, new DefaultSource(url, null, null, null));
    }

    public DefaultMediaItem(String type, DefaultSource source) {
        this.type = type;
        this.source = source;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, type, source, custom info,
     * expiration. Changing one method without the other shifts every later read. Metadata,
     * identifier and breaks are not restored, so a recreated item has null metadata and an empty
     * break list.
     */
    protected DefaultMediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        source = in.readParcelable(DefaultSource.class.getClassLoader());
        in.readMap(customInfo, Map.class.getClassLoader());
        sourceExpirationTime = in.readLong();
    }

    public static final Creator<DefaultMediaItem> CREATOR = new Creator<DefaultMediaItem>() {
        @Override
        public DefaultMediaItem createFromParcel(Parcel in) {
            return new DefaultMediaItem(in);
        }

        @Override
        public DefaultMediaItem[] newArray(int size) {
            return new DefaultMediaItem[size];
        }
    };

    @Override
    public String getId() { return id; }

    @Override
    public void setId(String id) { this.id = id; }

    @Override
    public String getType() { return type; }

    @Override
    public DefaultSource getSource() { return source; }

    @Override
    public void setSource(DefaultSource source) { this.source = source; }

    @Override
    public MetaData getMetaData() { return metaData; }

    @Override
    public void setMetaData(MetaData metaData) { this.metaData = metaData; }

    @Override
    public List<Break> getBreaks() { return breaks; }

    /**
     * Appends without checking for duplicates, so adding the same break twice stores it twice. A
     * null list makes addAll throw NullPointerException.
     */
    @Override
    public void addBreaks(List<Break> breaks) { this.breaks.addAll(breaks); }

    @Override
    public void removeBreaks(List<Break> breaks) {
        // Unlike addBreaks, this ignores null. removeAll drops every stored element that equals
        // any of the given breaks.
        if (breaks != null) {
            this.breaks.removeAll(breaks);
        }
    }

    @Override
    public Map<String, String> getCustomInfo() { return customInfo; }

    @Override
    public void setCustomInfo(Map<String, String> customInfo) { this.customInfo = customInfo; }

    @Override
    public Map<String, Object> getDebugInfo() {
        Map<String, Object> debugInfo = new LinkedHashMap<>();
        debugInfo.put("Type", type);
        // The LinkedHashMap keeps Type ahead of StreamingUrl. A null source yields a null URL
        // entry instead of an exception.
        debugInfo.put("StreamingUrl", source == null ? null : source.getStreamingUrl());
        return debugInfo;
    }

    @Override
    public boolean getNielsenBeacons() { return false; }

    /**
     * Returns a new delegate on each call; the delegate has no fields, so instances are
     * interchangeable.
     */
    @Override
    public DefaultMediaItemDelegate getMediaItemDelegate() { return new DefaultMediaItemDelegate(); }

    @Override
    public AdsDelegate getAdsDelegate() { return null; }

    @Override
    public MediaItemIdentifier getMediaItemIdentifier() { return mediaItemIdentifier; }

    @Override
    public void setMediaItemIdentifier(MediaItemIdentifier mediaItemIdentifier) { this.mediaItemIdentifier = mediaItemIdentifier; }

    @Override
    public long getSourceExpirationTime() { return sourceExpirationTime; }

    @Override
    public void setSourceExpirationTime(long expirationTime) { this.sourceExpirationTime = expirationTime; }

    @Override
    public long getEventStart() { return 0; }

    @Override
    public long getEventEnd() { return 0; }

    @Override
    public boolean isLiveScrubbingAllowed() { return false; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeParcelable(source, flags);
        // Written after the source and before the expiration time, matching the reads in the
        // parcel constructor.
        dest.writeMap(customInfo);
        dest.writeLong(sourceExpirationTime);
    }
}
