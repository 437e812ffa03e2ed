/*
 * Holds a playlist section (label, type, entity and images from JSON) plus a list of video
 * metadata that is built up at runtime through addVideo. getImages and getName return the
 * section's own values unless they can be resolved from a video entity whose id, long name or
 * short name equals the label. Only label, type and entity go through a parcel, so a parcelled
 * copy has no videos and no images. Equality and hashing use type and label only.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class VEPlaylistSection implements Parcelable {
    /**
     * Reads label, type, then entity, the order writeToParcel writes them; images and videos are
     * not carried, so they are null on the copy.
     */
    public static final Creator<VEPlaylistSection> CREATOR = new Creator<VEPlaylistSection>() {
        @Override
        public VEPlaylistSection createFromParcel(Parcel source) {
            VEPlaylistSection section = new VEPlaylistSection();
            section.label = source.readString();
            section.type = source.readString();
            section.entity = source.readParcelable(VEEntity.class.getClassLoader());
            return section;
        }

        @Override
        public VEPlaylistSection[] newArray(int size) {
            return new VEPlaylistSection[size];
        }
    };
    @SerializedName("entity")
    public VEEntity entity;
    @SerializedName("images")
    public List<VEImageData> images;
    @SerializedName("label")
    public String label;
    @SerializedName("type")
    public String type;
    public ArrayList<VEVideoMetadata> videos;

    /**
     * Creates the list on the first add; duplicates and nulls are appended as given.
     */
    public final void addVideo(VEVideoMetadata video) {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        this.videos.add(video);
    }

    public final ArrayList<VEVideoMetadata> getVideos() {
        return this.videos;
    }

    /**
     * Returns the section's own images when it has at least one. Otherwise it returns the images
     * of the first entity, in any video that has entities and a non-null playlist section, whose
     * id, long name or short name equals label; that result may itself be null. With no match it
     * returns a new empty list. label must be non-null once the scan reaches an entity.
     */
    public final List<VEImageData> getImages() {
        if (this.images != null && !this.images.isEmpty()) {
            return this.images;
        }
        if (this.videos != null) {
            Iterator it = this.videos.iterator();
            while (it.hasNext()) {
                VEVideoMetadata videoMetadata = (VEVideoMetadata) it.next();
                if (videoMetadata.entities != null && videoMetadata.getPlaylistSection() != null) {
                    for (VEEntity entity : videoMetadata.entities) {
                        if (this.label.equals(entity.id) || this.label.equals(entity.longName) || this.label.equals(entity.shortName)) {
                            return entity.images;
                        }
                    }
                }
            }
        }
        return new ArrayList();
    }

    /**
     * Looks only at the first entity of each qualifying video. Example: with label "abc" and a
     * video whose first entity has short name "abc" and long name "Abc Long", the result is "Abc
     * Long". Without a match the label itself is returned. label must be non-null once a video
     * qualifies.
     */
    public final String getName() {
        if (this.videos != null) {
            Iterator it = this.videos.iterator();
            while (it.hasNext()) {
                VEVideoMetadata videoMetadata = (VEVideoMetadata) it.next();
                if (!(videoMetadata.getPlaylistSection() == null || videoMetadata.entities == null || videoMetadata.entities.isEmpty())) {
                    VEEntity entity = videoMetadata.entities.get(0);
                    if (this.label.equals(entity.id) || this.label.equals(entity.longName) || this.label.equals(entity.shortName)) {
                        return entity.longName;
                    }
                }
            }
        }
        return this.label;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.type);
        dest.writeParcelable(this.entity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VEPlaylistSection)) {
            return false;
        }
        VEPlaylistSection another = (VEPlaylistSection) obj;
        // TextUtils.equals treats two nulls as equal, so two sections with no type and no label
        // compare equal; entity, images and videos are ignored.
        if (TextUtils.equals(this.type, another.type) && TextUtils.equals(this.label, another.label)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.label);
    }
}
