package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a media track available in the input media.
 */
public class MediaTrack implements Parcelable {

    /**
     * Constant defining that the track should be selected automatically.
     */
    public static final int AUTO_SELECT_TRACK_INDEX = -1;

    private final int groupIndex;
    private final int rendererIndex;
    private final String id;
    private final int trackIndex;
    private final boolean isSelected;

    private final String language;

    private final int bitrate;
    private final int width;
    private final int height;

    public MediaTrack(int trackIndex, int groupIndex, int rendererIndex, String track, String language, boolean isSelected) {
        // Bitrate, width and height are set to -1 when this constructor is used.
        this(trackIndex, groupIndex, rendererIndex, track, language, -1, -1, -1, isSelected);
    }

    public MediaTrack(int trackIndex, int groupIndex, int rendererIndex, String track, String language, int bitrate, int width, int height, boolean isSelected) {
        this.trackIndex = trackIndex;
        this.groupIndex = groupIndex;
        this.rendererIndex = rendererIndex;
        this.id = track;
        this.language = language;
        this.isSelected = isSelected;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    protected MediaTrack(Parcel in) {
        // The read order must match writeToParcel exactly; moving or adding a field on one side
        // shifts every later field.
        trackIndex = in.readInt();
        groupIndex = in.readInt();
        rendererIndex = in.readInt();
        id = in.readString();
        language = in.readString();
        bitrate = in.readInt();
        width = in.readInt();
        height = in.readInt();
        // The boolean is stored as a single byte, and any nonzero value reads as true.
        isSelected = in.readByte() != 0;
    }

    /**
     * Used to get the track index of the {@link MediaTrack}.
     * @return the track index of the {@link MediaTrack}
     */
    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Used to get the group index of the {@link MediaTrack}.
     * @return the group index of the {@link MediaTrack}
     */
    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Used to get the renderer index of the {@link MediaTrack}.
     * @return the renderer index of the {@link MediaTrack}
     */
    public int getRendererIndex() {
        return rendererIndex;
    }

    /**
     * Used to get the id of the {@link MediaTrack}.
     * @return the id of the {@link MediaTrack}
     */
    public String getid() {
        return id;
    }

    /**
     * Used to get the language of the {@link MediaTrack}.
     * @return the language of the {@link MediaTrack}
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Used to check if the {@link MediaTrack} is currently selected
     * @return the Boolean indicating whether this {@link MediaTrack} is currently selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public static final Creator<MediaTrack> CREATOR = new Creator<MediaTrack>() {
        @Override
        public final MediaTrack createFromParcel(Parcel in) {
            return new MediaTrack(in);
        }

        @Override
        public final MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must mirror the Parcel constructor.
        parcel.writeInt(trackIndex);
        parcel.writeInt(groupIndex);
        parcel.writeInt(rendererIndex);
        parcel.writeString(id);
        parcel.writeString(language);
        parcel.writeInt(bitrate);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Used to get the height of the {@link MediaTrack}.
     * @return the height of the {@link MediaTrack}
     */
    public int getHeight() {
        return height;
    }

    /**
     * Used to get the bitrate of the {@link MediaTrack}.
     * @return the bitrate of the {@link MediaTrack}
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Used to get the width of the {@link MediaTrack}.
     * @return the width of the {@link MediaTrack}
     */
    public int getWidth() {
        return width;
    }
}
