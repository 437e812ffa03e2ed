/*
 * Holds one playable item's identifier, source, metadata, ad breaks and timing, and carries it
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must read
 * and write fields in exactly the same order and types, because a Parcel stores no field names; a
 * new field must be added at the same position in both. Setting the identifier also stamps the
 * identifier expiry through calculateEpochExpirationTime. The source expiry is set separately and
 * is what hasValidPrefetchedData checks.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.UplynkMediaItemDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UplynkMediaItem implements MediaItem<UplynkBreak, UplynkSource, UplynkMediaItemIdentifier, UplynkMediaItemDelegate, UplynkMetaData, AdsDelegate>, Parcelable {

    /**
     * Equal to the -1 that calculateEpochExpirationTime returns when the preplay URL has no usable
     * exp value.
     */
    public static final int DEFAULT_MEDIA_ITEM_IDENTIFIER_EXPIRATION = -1;

    /**
     * Source expiry in epoch seconds; hasValidPrefetchedData converts it to milliseconds before
     * comparing it with the clock.
     */
    private long expirationTime;

    private String sessionId;

    private String id;

    private long eventStart;
    private long eventEnd;

    private UplynkMetaData metaData;

    private UplynkSource uplynkSource;

    /**
     * Starts empty so addBreaks and the Parcel constructor's readList can append without a null
     * check.
     */
    private List<UplynkBreak> uplynkBreaks = new ArrayList<>();

    /**
     * Created with each instance and not written to the Parcel, so an item rebuilt from a Parcel
     * gets a fresh delegate rather than the sender's.
     */
    private UplynkMediaItemDelegate uplynkMediaItemDelegate = new UplynkMediaItemDelegate();

    private UplynkMediaItemIdentifier uplynkMediaItemIdentifier;

    /**
     * Epoch milliseconds fixed when the identifier is set, or -1 when no exp value could be
     * parsed; it is not recomputed as time passes.
     */
    private long mediaItemExpirationTime;

    private String prefix;

    /**
     * Null on a default-constructed item until setCustomInfo is called, while the Parcel
     * constructor always creates a map.
     */
    private Map<String, String> customInfo;

    private boolean liveScrubbingAllowed;

    public UplynkMediaItem() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; customInfo is created first
     * because readMap fills an existing map instead of returning one.
     */
    UplynkMediaItem(Parcel in) {
        customInfo = new HashMap<>();
        in.readMap(customInfo, Map.class.getClassLoader());
        in.readList(uplynkBreaks, UplynkBreak.class.getClassLoader());
        metaData = in.readParcelable(UplynkMetaData.class.getClassLoader());
        uplynkSource = in.readParcelable(UplynkSource.class.getClassLoader());
        uplynkMediaItemIdentifier = in.readParcelable(UplynkMediaItemIdentifier.class.getClassLoader());
        mediaItemExpirationTime = in.readLong();
        expirationTime = in.readLong();
        sessionId = in.readString();
        id = in.readString();
        prefix = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // as true.
        liveScrubbingAllowed = in.readByte() != 0;
        eventStart = in.readLong();
        eventEnd = in.readLong();
    }

    public static final Creator<UplynkMediaItem> CREATOR = new Creator<UplynkMediaItem>() {
        @Override
        public UplynkMediaItem createFromParcel(Parcel in) {
            return new UplynkMediaItem(in);
        }

        @Override
        public UplynkMediaItem[] newArray(int size) {
            return new UplynkMediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the Parcel constructor field for field.
        dest.writeMap(customInfo);
        dest.writeList(uplynkBreaks);
        dest.writeParcelable(metaData, flags);
        dest.writeParcelable(uplynkSource, flags);
        dest.writeParcelable(uplynkMediaItemIdentifier, flags);
        dest.writeLong(mediaItemExpirationTime);
        dest.writeLong(expirationTime);
        dest.writeString(sessionId);
        dest.writeString(id);
        dest.writeString(prefix);
        dest.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        dest.writeLong(eventStart);
        dest.writeLong(eventEnd);
    }

    @Override
    public String getId() { return id; }

    @Override
    @Deprecated
    public void setId(String id) { this.id = id; }

    @Override
    public String getType() {
        // The type lives on the identifier, so it stays null until an identifier is set.
        if (uplynkMediaItemIdentifier != null) {
            return uplynkMediaItemIdentifier.getSourceType();
        } else {
            return null;
        }
    }

    @Override
    public UplynkMediaItemIdentifier getMediaItemIdentifier() {
        return uplynkMediaItemIdentifier;
    }

    @Override
    @Deprecated
    public void setMediaItemIdentifier(UplynkMediaItemIdentifier mediaItemIdentifier) {
        this.uplynkMediaItemIdentifier = mediaItemIdentifier;
        // Expiry is taken at set time as the current clock plus the exp seconds in the preplay
        // URL; e.g. exp=3600 at clock T gives T + 3,600,000 ms.
        this.mediaItemExpirationTime = mediaItemIdentifier.calculateEpochExpirationTime();
    }

    @Override
    public UplynkSource getSource() {
        return this.uplynkSource;
    }

    @Override
    @Deprecated
    public void setSource(UplynkSource uplynkSource) {
        this.uplynkSource = uplynkSource;
    }

    @Override
    public UplynkMetaData getMetaData() {
        return this.metaData;
    }

    @Override
    @Deprecated
    public void setMetaData(UplynkMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public List<UplynkBreak> getBreaks() {
        return uplynkBreaks;
    }

    @Override
    public void addBreaks(List<UplynkBreak> breaks) {
        // Appends, so existing breaks are kept and a break passed twice appears twice.
        this.uplynkBreaks.addAll(breaks);
    }

    @Override
    public void removeBreaks(List<UplynkBreak> breaks) {
        // Null or empty input leaves the list unchanged; otherwise each given break removes only
        // the first entry equal to it.
        if (breaks == null || breaks.isEmpty()) {
            //no-op
        } else {
            for(UplynkBreak uplynkBreak : breaks) {
                this.uplynkBreaks.remove(uplynkBreak);
            }
        }
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // LinkedHashMap keeps insertion order so the debug entries come out in the order they are
        // put.
        Map<String, Object> debugInfoMap = new LinkedHashMap<>();

        debugInfoMap.put("UUID", getMediaItemIdentifier().getId());
        debugInfoMap.put("Title", getMetaData() != null ? getMetaData().getTitle() : null);
        debugInfoMap.put("Tpye", getType());
        debugInfoMap.put("SourceExpirationTime", getSourceExpirationTime());
        debugInfoMap.put("StreamingUrl", getSource().getStreamingUrl());
        debugInfoMap.put("BaseUrl", getMediaItemIdentifier().getBaseUrl());

        return debugInfoMap;
    }

    @Override
    @Deprecated
    public void setCustomInfo(Map<String, String> mediaItemCustomInfo) { this.customInfo = mediaItemCustomInfo; }

    @Override
    public UplynkMediaItemDelegate getMediaItemDelegate() {
        return uplynkMediaItemDelegate;
    }

    @Override
    public long getSourceExpirationTime() { return expirationTime; }

    @Override
    public boolean getNielsenBeacons() {
        return false;
    }

    @Override
    @Deprecated
    public void setSourceExpirationTime(long expirationTime){
        this.expirationTime = expirationTime;
    }

    public String getSessionId() { return this.sessionId; }

    @Deprecated
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    @Override
    public AdsDelegate getAdsDelegate() {
        return null;
    }

    /**
     * True only when a source exists and its expiry, converted from seconds to milliseconds, is
     * still after now; e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms. An unset expiry of 0
     * therefore always counts as expired.
     */
    public boolean hasValidPrefetchedData() {
        long currentTime = System.currentTimeMillis();
        return getSource() != null && (TimeUnit.SECONDS.toMillis(getSourceExpirationTime()) > currentTime);
    }

    public long getMediaItemIdentifierExpirationTime() {
        return mediaItemExpirationTime;
    }

    @Deprecated
    public void setPrefix(String prefix) { this.prefix = prefix; }

    public String getPrefix() { return this.prefix; }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }

    public void setEventStart(long eventTime) {
        eventStart = eventTime;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    public void setEventEnd(long eventTime) {
        eventEnd = eventTime;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }
}
