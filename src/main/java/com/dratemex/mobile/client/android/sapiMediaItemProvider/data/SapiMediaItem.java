/*
 * Carries everything a player needs about one video item: stream source, metadata, ad breaks,
 * segments, DRM and live-event details, layout sizes and request headers. It moves between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel form one format: fields are
 * read back in exactly the order they are written, with flag bytes in front of the two optional
 * JSON objects. Getters hand out the stored lists, maps and arrays themselves, so callers that
 * mutate them change the item. Container sizes fall back to screen-derived values when unset, and
 * isSameAs compares items by identifier and source only.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.ClosedCaption;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SapiMediaItem implements MediaItem<SapiBreak, SapiSource, SapiMediaItemIdentifier, SapiMediaItemDelegate, SapiMetaData, AdsDelegate> {

    /**
     * Single shared parser, used only to turn the JSON text of playlistInstrumentation and vrm
     * back into JsonObject values when reading a Parcel.
     */
    private static final Gson GSON = new Gson();

    private SapiSource source;
    private String type;
    private SapiMetaData metaData;
    /**
     * Starts as an empty list rather than null because the Parcel constructor fills it in place
     * with readList and addBreaks appends to it; segments and tags start empty for the same
     * reason.
     */
    private List<SapiBreak> breaks = new ArrayList<>();
    /**
     * customInfo, financeTickers, customOptionsMap and networkHeaders likewise start as empty
     * maps, since the Parcel constructor reads entries into the existing instance with readMap.
     */
    private Map<String, String> customInfo = new HashMap<>();
    private String sessionId;
    private String statusCode;
    private String statusMessage;
    private String liveState;
    private boolean isCastable;
    private boolean nielsenBeacons;
    private List<MarkerMetadata> segments = new ArrayList<>();
    private Map<String, Double> financeTickers = new HashMap<>();
    private String mmActivityId;
    private String isrc;
    private String lmsId;
    private long midrollAdoptDur;
    private String rcMode;
    private String cdn;
    private int width;
    private int height;
    private String spaceId;
    private String yvapAdBreaks;
    private String yvapAdResponse;
    private String playlistId;
    private JsonObject playlistInstrumentation;
    private JsonObject vrm;
    private List<String> tags = new ArrayList<>();

    private SapiMediaItemIdentifier sapiMediaItemIdentifier;
    /**
     * Created with the item and never parcelled, so an item rebuilt from a Parcel gets a new
     * delegate. adsDelegate below is not parcelled either and is null after unparcelling.
     */
    private SapiMediaItemDelegate sapiMediaItemDelegate = new SapiMediaItemDelegate();
    private AdsDelegate adsDelegate;
    private long expirationTime;
    private Location location;
    private String drmType;
    private boolean isDrmProtected;
    /**
     * These defaults apply only to items built with the no-argument constructor; the Parcel
     * constructor overwrites both with whatever was written, including null.
     */
    private String experienceName = "utility";
    private String experienceType = "windowed";
    private boolean isVertical;
    private String mimeType;
    private String posterUrl;
    private float aspectRatio;
    /**
     * True unless set otherwise; it travels through the Parcel as one byte near the end of the
     * format.
     */
    private boolean isWifiAllowed = true;
    private String requestId;
    private String paId;
    private ClosedCaption[] closedCaptions;
    private long eventStart;
    private long eventEnd;
    private boolean liveScrubbingAllowed;
    private Map<String,String> customOptionsMap = new HashMap<>();
    private int containerWidth;
    private int containerHeight;

    private String id;


    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";

    /**
     * Kept non-null by setNetworkHeaders, which swaps a null argument for an empty map.
     */
    private Map<String, String> networkHeaders = new HashMap<>();

    /**
     * Lets Android rebuild items from a Parcel: createFromParcel delegates to the package-private
     * constructor, and newArray returns a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<SapiMediaItem> CREATOR = new Parcelable.Creator<SapiMediaItem>() {
        @Override
        public final SapiMediaItem createFromParcel(Parcel in) {
            return new SapiMediaItem(in);
        }

        @Override
        public final SapiMediaItem[] newArray(int size) {
            return new SapiMediaItem[size];
        }
    };

    /**
     * Leaves every field at its declared default; values are then filled through the setters.
     */
    public SapiMediaItem() {}

    /**
     * Reads fields in the exact order writeToParcel writes them, which differs from declaration
     * order: id comes right after source, and isrc comes before mmActivityId. Adding or moving a
     * field in one method without the other shifts every later read and corrupts the rest of the
     * item.
     */
    SapiMediaItem(final Parcel in) {
        source = in.readParcelable(SapiSource.class.getClassLoader());
        id = in.readString();
        type = in.readString();
        metaData = in.readParcelable(SapiMetaData.class.getClassLoader());
        // readList appends to the list already present, which is empty at this point, so the field
        // keeps its ArrayList instance.
        in.readList(breaks, SapiBreak.class.getClassLoader());
        in.readMap(customInfo, Map.class.getClassLoader());
        sessionId = in.readString();
        statusCode = in.readString();
        statusMessage = in.readString();
        liveState = in.readString();
        isCastable = in.readByte() != 0;
        nielsenBeacons = in.readByte() != 0;
        in.readList(segments, MarkerMetadata.class.getClassLoader());
        in.readMap(financeTickers, Map.class.getClassLoader());
        isrc = in.readString();
        mmActivityId = in.readString();
        lmsId = in.readString();
        midrollAdoptDur = in.readLong();
        rcMode = in.readString();
        cdn = in.readString();
        width = in.readInt();
        height = in.readInt();
        spaceId = in.readString();
        yvapAdBreaks = in.readString();
        yvapAdResponse = in.readString();
        playlistId = in.readString();
        in.readList(tags, String.class.getClassLoader());
        sapiMediaItemIdentifier = in.readParcelable(SapiMediaItemIdentifier.class.getClassLoader());
        expirationTime = in.readLong();
        location = in.readParcelable(Location.class.getClassLoader());
        drmType = in.readString();
        isDrmProtected = in.readByte() != 0;
        experienceName = in.readString();
        experienceType = in.readString();
        isVertical = in.readByte() != 0;
        mimeType = in.readString();
        posterUrl = in.readString();
        aspectRatio = in.readFloat();
        requestId = in.readString();
        paId = in.readString();

        // Deserialize CC array
        Object[] tmpCaptions = in.readArray(ClosedCaption.class.getClassLoader());
        // readArray returns Object[], so elements are cast one by one into a typed array. A null
        // or empty array leaves closedCaptions null, which getCaptions later reports as an empty
        // array.
        if (tmpCaptions != null && tmpCaptions.length > 0) {
            closedCaptions = new ClosedCaption[tmpCaptions.length];
            for (int i = 0; i < tmpCaptions.length; i++) {
                closedCaptions[i] = (ClosedCaption) tmpCaptions[i];
            }
        }
        eventStart = in.readLong();
        eventEnd = in.readLong();
        liveScrubbingAllowed = in.readByte() != 0;
        in.readMap(customOptionsMap, Map.class.getClassLoader());

        // Flag byte written by writeToParcel: 1 means a JSON string follows, 0 means nothing
        // follows and the field stays null. Reading a string without checking the flag would
        // consume bytes that belong to vrm and the fields after it.
        byte playlistInstrumentationValid = in.readByte();
        if (playlistInstrumentationValid == 1) {
            playlistInstrumentation = GSON.fromJson(in.readString(), JsonObject.class);
        }

        byte vrmValid = in.readByte();
        if (vrmValid == 1) {
            vrm = GSON.fromJson(in.readString(), JsonObject.class);
        }
        // isWifiAllowed, networkHeaders and the two container sizes come last, here and in
        // writeToParcel, and must stay in the same order in both.
        isWifiAllowed = in.readByte() != 0;
        in.readMap(networkHeaders, Map.class.getClassLoader());
        containerWidth = in.readInt();
        containerHeight = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0, the Parcelable value for contents that need no special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is passed on unchanged to every nested Parcelable write.
        parcel.writeParcelable(source, i);
        parcel.writeString(id);
        parcel.writeString(type);
        parcel.writeParcelable(metaData, i);
        parcel.writeList(breaks);
        parcel.writeMap(customInfo);
        parcel.writeString(sessionId);
        parcel.writeString(statusCode);
        parcel.writeString(statusMessage);
        parcel.writeString(liveState);
        parcel.writeByte((byte) (isCastable ? 1 : 0));
        parcel.writeByte((byte) (nielsenBeacons ? 1 : 0));
        parcel.writeList(segments);
        parcel.writeMap(financeTickers);
        parcel.writeString(isrc);
        parcel.writeString(mmActivityId);
        parcel.writeString(lmsId);
        parcel.writeLong(midrollAdoptDur);
        parcel.writeString(rcMode);
        parcel.writeString(cdn);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeString(spaceId);
        parcel.writeString(yvapAdBreaks);
        parcel.writeString(yvapAdResponse);
        parcel.writeString(playlistId);
        parcel.writeList(tags);

        parcel.writeParcelable(sapiMediaItemIdentifier, i);
        parcel.writeLong(expirationTime);
        parcel.writeParcelable(location, i);
        parcel.writeString(drmType);
        parcel.writeByte((byte) (isDrmProtected ? 1 : 0));
        parcel.writeString(experienceName);
        parcel.writeString(experienceType);
        parcel.writeByte((byte) (isVertical ? 1 : 0));
        parcel.writeString(mimeType);
        parcel.writeString(posterUrl);
        parcel.writeFloat(aspectRatio);
        parcel.writeString(requestId);
        parcel.writeString(paId);
        // closedCaptions may be null here; the reader treats a null array and an empty one the
        // same way.
        parcel.writeArray(closedCaptions);
        parcel.writeLong(eventStart);
        parcel.writeLong(eventEnd);
        parcel.writeByte((byte) (liveScrubbingAllowed ? 1 : 0));
        parcel.writeMap(customOptionsMap);

        // Parcel has no JsonObject type, so each optional object is written as a presence byte
        // followed, when present, by its JSON text from toString; the reader parses that text back
        // with GSON. Example: a null playlistInstrumentation and a set vrm write 0, then 1 and
        // vrm's text.
        if (playlistInstrumentation != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(playlistInstrumentation.toString());
        } else {
            parcel.writeByte((byte) 0);
        }

        if (vrm != null) {
            parcel.writeByte((byte) 1);
            parcel.writeString(vrm.toString());
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeByte((byte) (isWifiAllowed ? 1 : 0));
        parcel.writeMap(networkHeaders);
        parcel.writeInt(containerWidth);
        parcel.writeInt(containerHeight);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Deprecated
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public SapiSource getSource() {
        return source;
    }

    @Override
    @Deprecated
    public void setSource(final SapiSource source) {
        this.source = source;
    }

    @Override
    public SapiMetaData getMetaData() {
        return metaData;
    }

    @Override
    @Deprecated
    public void setMetaData(SapiMetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public List<SapiBreak> getBreaks() {
        return breaks;
    }

    @Override
    public void addBreaks(List<SapiBreak> breaks) {
        // Appends every element, duplicates included; a null argument throws NullPointerException
        // from addAll.
        this.breaks.addAll(breaks);
    }

    @Override
    public void removeBreaks(List<SapiBreak> breaksToRemove) {
        // Null or empty input leaves breaks unchanged.
        if (breaksToRemove != null && !breaksToRemove.isEmpty()) {
            Iterator<SapiBreak> iterator = breaksToRemove.iterator();
            while (iterator.hasNext()) {
                SapiBreak breakToRemove = iterator.next();
                // List.remove(Object) drops only the first element equal to each entry, so breaks
                // [A, B, A] minus [A] leaves [B, A].
                this.breaks.remove(breakToRemove);
            }
        }
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public Map<String, Object> getDebugInfo() {
        // LinkedHashMap keeps the keys in insertion order for display. The identifier and source
        // are dereferenced directly, so both must be set before calling; only the title tolerates
        // missing metadata, in which case it is null.
        final Map<String, Object> debugMap = new LinkedHashMap<>();
        debugMap.put("UUID", getMediaItemIdentifier().getId());
        debugMap.put("LMS-ID", getLmsId());
        debugMap.put("Title", metaData != null ? metaData.getTitle() : null);
        debugMap.put("Type", getType());
        debugMap.put("CDN", getCdn());
        debugMap.put("DrmType", getDrmType());
        debugMap.put("AspectRatio", getAspectRatio());
        debugMap.put("LiveState", getLiveState());
        debugMap.put("ExperienceName", getExperienceName());
        debugMap.put("MimeType", getMimeType());
        debugMap.put("RcMode", getRcMode());
        debugMap.put("RequestId", getRequestId());
        debugMap.put("NielsonBeacons", getNielsenBeacons());
        debugMap.put("SourceExpirationTime", getSourceExpirationTime());
        debugMap.put("StreamingUrl", getSource().getStreamingUrl());
        debugMap.put("BaseUrl", getMediaItemIdentifier().getBaseUrl());
        return debugMap;
    }

    public Map<String, String> getNetworkHeaders() {
        return networkHeaders;
    }

    public void setNetworkHeaders(final Map<String, String> networkHeaders) {
        // A null argument is replaced by a fresh empty map, so getNetworkHeaders never returns
        // null and writeToParcel always has a map to write.
        if (networkHeaders == null) {
            this.networkHeaders = new HashMap<>();
            return;
        }
        this.networkHeaders = networkHeaders;
    }

    @Override
    @Deprecated
    public void setCustomInfo(Map<String, String> customInfo) {
        this.customInfo = customInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Deprecated
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    @Deprecated
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Deprecated
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getLiveState() {
        return liveState;
    }

    @Deprecated
    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public boolean getIsCastable() {
        return isCastable;
    }

    @Deprecated
    public void setIsCastable(boolean isCastable) {
        this.isCastable = isCastable;
    }

    @Override
    public boolean getNielsenBeacons() {
        return nielsenBeacons;
    }

    @Deprecated
    public void setNielsenBeacons(boolean nielsenBeacons) {
        this.nielsenBeacons = nielsenBeacons;
    }

    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    @Deprecated
    public void setSegments(List<MarkerMetadata> segments) {
        this.segments = segments;
    }

    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    @Deprecated
    public void setFinanceTickers(Map<String, Double> financeTickers) {
        this.financeTickers = financeTickers;
    }

    public String getMmActivityId() {
        return mmActivityId;
    }

    @Deprecated
    public void setMmActivityId(String mmActivityId) {
        this.mmActivityId = mmActivityId;
    }

    public String getIsrc() {
        return isrc;
    }

    @Deprecated
    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getLmsId() {
        return lmsId;
    }

    @Deprecated
    public void setLmsId(String lmsId) {
        this.lmsId = lmsId;
    }

    public long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    @Deprecated
    public void setMidrollAdoptDur(long midrollAdoptDur) {
        this.midrollAdoptDur = midrollAdoptDur;
    }

    public String getRcMode() {
        return rcMode;
    }

    @Deprecated
    public void setRcMode(String rcMode) {
        this.rcMode = rcMode;
    }

    public String getCdn() {
        return cdn;
    }

    @Deprecated
    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public int getWidth() {
        return width;
    }

    @Deprecated
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    @Deprecated
    public void setHeight(int height) {
        this.height = height;
    }

    public String getSpaceId() {
        return spaceId;
    }

    @Deprecated
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getYvapAdBreaks() {
        return yvapAdBreaks;
    }

    @Deprecated
    public void setYvapAdBreaks(String yvapAdBreaks) {
        this.yvapAdBreaks = yvapAdBreaks;
    }

    public String getYvapAdResponse() {
        return yvapAdResponse;
    }

    @Deprecated
    public void setYvapAdResponse(String yvapAdResponse) {
        this.yvapAdResponse = yvapAdResponse;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    @Deprecated
    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    @Deprecated
    public void setDrmType(String drmType) {
        this.drmType = drmType;
    }

    public String getDrmType() {
        return drmType;
    }

    /**
     * Acts as a setter despite its name; it overloads the isDrmProtected() getter below by taking
     * an argument.
     */
    public void isDrmProtected(boolean drmProtected) {
        isDrmProtected = drmProtected;
    }

    @Override
    public boolean isDrmProtected() {
        return isDrmProtected;
    }

    public JsonObject getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    @Deprecated
    public void setPlaylistInstrumentation(JsonObject playlistInstrumentation) {
        this.playlistInstrumentation = playlistInstrumentation;
    }

    public JsonObject getVrm() {
        return vrm;
    }

    @Deprecated
    public void setVrm(JsonObject vrm) {
        this.vrm = vrm;
    }

    public List<String> getTags() {
        return tags;
    }

    @Deprecated
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public SapiMediaItemDelegate getMediaItemDelegate() {
        return sapiMediaItemDelegate;
    }

    @Override
    public AdsDelegate getAdsDelegate() {
        return adsDelegate;
    }

    @Deprecated
    public void setAdsDelegate(AdsDelegate adsDelegate) {
        this.adsDelegate = adsDelegate;
    }

    @Override
    public void setMediaItemIdentifier(final SapiMediaItemIdentifier mediaItemIdentifier) {
        this.sapiMediaItemIdentifier = mediaItemIdentifier;
    }

    @Override
    public SapiMediaItemIdentifier getMediaItemIdentifier() {
        return sapiMediaItemIdentifier;
    }

    @Override
    public long getSourceExpirationTime() {
        return expirationTime;
    }

    @Override
    @Deprecated
    public void setSourceExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * Builds a new adapter from this item on every call through SapiMvidAdapter.fromVideo and
     * returns the string form of the JSON object it produces.
     */
    public String getMvidJsonString() {
        SapiMvidAdapter mvidAdapter = SapiMvidAdapter.fromVideo(this);

        return mvidAdapter.toMvidJsonObject().toString();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getExperienceType() {
        return experienceType;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCustomOptionsMap(Map<String, String> customOptionsMap) {
        this.customOptionsMap = customOptionsMap;
    }

    public Map<String, String> getCustomOptionsMap() {
        return this.customOptionsMap;
    }

    public String getThumbnailUrl() {
        // Taken from the metadata; null when no metadata has been set.
        return metaData != null ? metaData.getThumbnailUrl() : null;
    }

    public boolean isWifiAllowed() {
        return isWifiAllowed;
    }

    public void setWifiAllowed(boolean isWifiAllowed) {
        this.isWifiAllowed = isWifiAllowed;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getPaId() {
        return paId;
    }

    public void setPaId(String paId) {
        this.paId = paId;
    }

    public void setContainerWidth(final int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setContainerHeight(final int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public int getContainerWidth() {
        // Zero means unset. An unset width falls back to the device screen width, while any other
        // value, even a negative one, is returned as stored. Example: setContainerWidth(640) gives
        // 640, and never calling it gives the screen width.
        return containerWidth != 0 ? containerWidth : ScreenDimensionUtils.getDeviceScreenWidth();
    }

    /**
     * Zero counts as unset, so setContainerHeight(0) cannot force a zero height; it brings back
     * the computed fallback instead.
     */
    public int getContainerHeight() {
        if (containerHeight != 0) {
            // A container height set explicitly through setContainerHeight() takes precedence.
            return containerHeight;
        } else {
            // Otherwise fall back on the video's aspect ratio, if one is set.
            if (getAspectRatio() != 0) {
                return ScreenDimensionUtils.getDeviceScreenHeightIfAspectRatioIsPresent(getAspectRatio());
            } else {
                // Without an aspect ratio, use the default height for vertical or horizontal videos.
                return  isVertical ? ScreenDimensionUtils.getDeviceScreenHeightWithAspectRatioForVerticalVideo() : ScreenDimensionUtils.getDeviceScreenHeightWithAspectRatio();
            }
        }
    }

    public void setCaptions(ClosedCaption[] closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public ClosedCaption[] getCaptions() {
        // Never returns null: an unset array yields a new empty one, while a set array is returned
        // itself, so writes into it change this item.
        return closedCaptions == null ? new ClosedCaption[0] : closedCaptions;
    }

    public void setEventStart(long eventStart) {
        this.eventStart = eventStart;
    }

    @Override
    public long getEventStart() {
        return eventStart;
    }

    public void setEventEnd(long eventEnd) {
        this.eventEnd = eventEnd;
    }

    @Override
    public long getEventEnd() {
        return eventEnd;
    }

    public boolean isSameAs(SapiMediaItem other) {
        // The same reference matches at once. Otherwise two items match when their identifiers and
        // their sources are both equal by Objects.equals, where two nulls count as equal.
        // Metadata, breaks, session id and every other field are ignored.
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else {
            return Objects.equals(getMediaItemIdentifier(), other.getMediaItemIdentifier()) && Objects.equals(getSource(), other.getSource());
        }
    }

    public boolean is360() {
        // False when no metadata is set.
        return metaData != null && metaData.is360();
    }

    public Map<String, String> getVideoSegmentTitlesMap() {
        // Falls back to an immutable empty map when metadata is missing, so callers must not add
        // to the result in that case.
        return metaData != null ? metaData.getVideoSegmentTitlesMap() : Collections.emptyMap();
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return liveScrubbingAllowed;
    }

    public void setLiveScrubbingAllowed(boolean liveScrubbingAllowed) {
        this.liveScrubbingAllowed = liveScrubbingAllowed;
    }
}
