/*
 * Holds video metadata that Gson fills from JSON and that moves between components as a
 * Parcelable. The raw date, publish-time and language strings are parsed on first access and
 * cached in fields that are not parcelled, so an unparcelled copy parses them again. Identity is
 * the uuid alone, which equals and hashCode both use. writeToParcel and VideoMetadataCreator share
 * one field order with presence flags for nullable objects, and a subclass such as
 * VEScheduledVideo appends its own fields after that layout. isStored asks the module component's
 * utils whether the uuid has been recorded.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.yahoo.android.vemodule.di.VEModuleHolder;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VEVideoMetadata implements Parcelable {

    public static final Creator CREATOR = new VideoMetadataCreator();

    @SerializedName("entities")
    ArrayList<VEEntity> entities;

    @SerializedName("game_id")
    public String gameId;

    @SerializedName("lang")
    private String lang;

    /**
     * These three fields come only from parseLanguage splitting lang; they are neither in the JSON
     * nor in the parcel.
     */
    private String languageCode;
    private String languageName;
    private String region;

    @SerializedName("date")
    private String date;

    @SerializedName("playlist_config")
    private VEPlaylistConfig playlistConfig;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("video_type")
    private String videoType;

    @SerializedName("description")
    public String description;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("duration")
    public long duration;

    @SerializedName("provider_publish_time")
    private String providerPublishTime;

    @SerializedName("provider")
    public VEVideoProvider provider;

    @SerializedName("canonical_url")
    public String canonicalUrl;

    @SerializedName("source_canonical_url")
    private String sourceCanonicalUrl;

    @SerializedName("marker_type")
    public String markerType;

    @SerializedName("segment_titles")
    public Map<String, String> segmentTitles;
    /**
     * Parse caches; they are not parcelled.
     */
    private Date parsedPublishTime;
    private Date parsedDate;

    /**
     * Only videoId is checked for null, and it is stored as uuid.
     */
    public VEVideoMetadata(ArrayList<VEEntity> entities, String gameId, String lang, String date, VEPlaylistConfig playlistConfig, String thumbnailUrl, String title, String videoType, String description, String videoId, long duration, String providerPublishTime, VEVideoProvider provider, String canonicalUrl, String sourceCanonicalUrl, String markerType, Map<String, String> segmentTitles) {
        Intrinsics.checkParameterIsNotNull(videoId, "videoId");
        this.entities = entities;
        this.gameId = gameId;
        this.lang = lang;
        this.date = date;
        this.playlistConfig = playlistConfig;
        this.thumbnailUrl = thumbnailUrl;
        this.title = title;
        this.videoType = videoType;
        this.description = description;
        this.uuid = videoId;
        this.duration = duration;
        this.providerPublishTime = providerPublishTime;
        this.provider = provider;
        this.canonicalUrl = canonicalUrl;
        this.sourceCanonicalUrl = sourceCanonicalUrl;
        this.markerType = markerType;
        this.segmentTitles = segmentTitles;
    }

    public VEVideoMetadata() {
        // The no-argument form uses an empty uuid, which isStored reports as not stored.
        this(null, null, null, null, null, null, null, null, null, "", 0L, null, null, null, null, null, null);
    }

    /**
     * Takes every parcelled field of other, so a subclass read from a parcel keeps them.
     */
    VEVideoMetadata(VEVideoMetadata other) {
        this(other.entities, other.gameId, other.lang, other.date, other.playlistConfig, other.thumbnailUrl, other.title, other.videoType, other.description, other.uuid, other.duration, other.providerPublishTime, other.provider, other.canonicalUrl, other.sourceCanonicalUrl, other.markerType, other.segmentTitles);
    }

    /**
     * When lang is missing or empty, parseLanguage sets nothing, so it runs again on every call
     * and the result stays null.
     */
    private String getLanguageCode() {
        if (this.languageCode == null) {
            parseLanguage();
        }
        return this.languageCode;
    }

    public final String getLanguageName() {
        if (this.languageName == null) {
            parseLanguage();
        }
        return this.languageName;
    }

    public final boolean isStored() {
        // An empty uuid counts as not stored, and the watch history is not asked.
        return (uuid.length() == 0 ? 1 : 0) == 0 && VEModuleHolder.getComponent().utils().isRecorded(this.uuid);
    }

    public final boolean isPlaylistEnabled() {
        VEPlaylistConfig vePlaylistConfig = this.playlistConfig;
        // False when no playlist config is present.
        return vePlaylistConfig != null && vePlaylistConfig.isBumper;
    }

    public final Date getDate() {
        Date parsedDate = this.parsedDate;
        // parseDate never returns null, so after the first call the cached Date is always
        // returned.
        if (parsedDate != null) {
            return parsedDate;
        }
        this.parsedDate = VEVideoMetadata.parseDate(this.date);
        return this.parsedDate;
    }

    public final Date getProviderPublishTime() {
        Date parsedPublishTime = this.parsedPublishTime;
        if (parsedPublishTime != null) {
            return parsedPublishTime;
        }
        this.parsedPublishTime = VEVideoMetadata.parseDate(this.providerPublishTime);
        return this.parsedPublishTime;
    }

    public final List<VEImageData> getPlaylistImages() {
        List<VEImageData> list = null;
        VEPlaylistConfig playlistConfig = this.playlistConfig;
        if (playlistConfig != null) {
            VEPlaylistSection playlistSection = playlistConfig.section;
            if (playlistSection != null) {
                list = playlistSection.images;
            }
        }
        // Never returns null: the result is an immutable empty list when the config, the section
        // or its images are missing.
        if (list == null) {
            list = Collections.emptyList();
            Intrinsics.checkExpressionValueIsNotNull(list, "Collections.emptyList()");
        }
        return list;
    }

    public final VEPlaylistSection getPlaylistSection() {
        VEPlaylistConfig vePlaylistConfig = this.playlistConfig;
        if (vePlaylistConfig != null) {
            return vePlaylistConfig.section;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items with the same uuid but different titles are equal, which matches hashCode
        // using only the uuid.
        return (obj instanceof VEVideoMetadata) && Intrinsics.areEqual((Object) this.uuid, (Object) ((VEVideoMetadata) obj).uuid);
    }

    @Override
    public int hashCode() {
        return this.uuid != null ? this.uuid.hashCode() : 0;
    }

    // Unparseable or missing dates fall back to the epoch
    private static Date parseDate(String dateString) {
        if (dateString != null) {
            if (dateString.length() != 0) {
                try {
                    // Parses ISO 8601 from the start of the string; ISO8601Utils throws
                    // ParseException on bad input, which the catch turns into the epoch.
                    Date parsed = ISO8601Utils.parse(dateString, new ParsePosition(0));
                    Intrinsics.checkExpressionValueIsNotNull(parsed, "ISO8601Utils.parse(dateString, ParsePosition(0))");
                    return parsed;
                } catch (ParseException e) {
                    return new Date(0);
                }
            }
        }
        return new Date(0);
    }

    private final void parseLanguage() {
        String language = this.lang;
        if (language != null) {
            CharSequence charSequence = language;
            if (charSequence.length() > 0) {
                // Splits on "-", e.g. "en-US" gives code "en", region "US", and the code's display
                // name in the device's default locale, such as "English".
                List languageData = StringsKt.split(charSequence, new String[] {"-"}, false, 0);
                if (!languageData.isEmpty()) {
                    this.languageCode = (String) languageData.get(0);
                    // getLanguageCode returns the value just assigned, because it is no longer
                    // null.
                    this.languageName = new Locale(getLanguageCode()).getDisplayLanguage();
                    if (languageData.size() > 1) {
                        this.region = (String) languageData.get(1);
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "parcel");
        List<VEEntity> entities = this.entities;
        if (entities != null) {
            dest.writeInt(1);
            dest.writeInt(entities.size());
            for (VEEntity entity : entities) {
                // writeParcelable also writes the class name, which is why the reader passes a
                // class loader.
                dest.writeParcelable(entity, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeString(this.gameId);
        dest.writeString(this.lang);
        dest.writeString(this.date);
        VEPlaylistConfig vePlaylistConfig = this.playlistConfig;
        if (vePlaylistConfig != null) {
            dest.writeInt(1);
            // Nested objects are written without a class name, so the creator reads them straight
            // through their own CREATOR.
            vePlaylistConfig.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.title);
        dest.writeString(this.videoType);
        dest.writeString(this.description);
        dest.writeString(this.uuid);
        dest.writeLong(this.duration);
        dest.writeString(this.providerPublishTime);
        VEVideoProvider vEVideoProvider = this.provider;
        if (vEVideoProvider != null) {
            dest.writeInt(1);
            vEVideoProvider.writeToParcel(dest, 0);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(this.canonicalUrl);
        dest.writeString(this.sourceCanonicalUrl);
        dest.writeString(this.markerType);
        Map<String, String> map = this.segmentTitles;
        if (map != null) {
            dest.writeInt(1);
            dest.writeInt(map.size());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
            // Returning here skips the trailing 0 that marks a null map.
            return;
        }
        dest.writeInt(0);
    }

    public static final class VideoMetadataCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            ArrayList<VEEntity> entities = null;
            if (parcel.readInt() != 0) {
                int entityCount = parcel.readInt();
                ArrayList<VEEntity> entityList = new ArrayList<>(entityCount);
                while (entityCount != 0) {
                    // Uses this class's loader to resolve the class name written before each
                    // entity.
                    entityList.add((VEEntity) parcel.readParcelable(VEVideoMetadata.class.getClassLoader()));
                    entityCount--;
                }
                entities = entityList;
            }
            String gameId = parcel.readString();
            String lang = parcel.readString();
            String date = parcel.readString();
            VEPlaylistConfig playlistConfig = parcel.readInt() != 0 ? VEPlaylistConfig.CREATOR.createFromParcel(parcel) : null;
            String thumbnailUrl = parcel.readString();
            String title = parcel.readString();
            String videoType = parcel.readString();
            String description = parcel.readString();
            String videoId = parcel.readString();
            long duration = parcel.readLong();
            String providerPublishTime = parcel.readString();
            VEVideoProvider provider = parcel.readInt() != 0 ? (VEVideoProvider) VEVideoProvider.CREATOR.createFromParcel(parcel) : null;
            String canonicalUrl = parcel.readString();
            String sourceCanonicalUrl = parcel.readString();
            String markerType = parcel.readString();
            Map<String, String> map = null;
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                // LinkedHashMap keeps the pairs in the order they were read.
                map = new LinkedHashMap<>(size);
                while (size != 0) {
                    map.put(parcel.readString(), parcel.readString());
                    size--;
                }
            }
            // Always produces a plain VEVideoMetadata; subclass creators wrap it.
            return new VEVideoMetadata(entities, gameId, lang, date, playlistConfig, thumbnailUrl, title, videoType, description, videoId, duration, providerPublishTime, provider, canonicalUrl, sourceCanonicalUrl, markerType, map);
        }

        @Override
        public final Object[] newArray(int size) {
            return new VEVideoMetadata[size];
        }
    }
}
