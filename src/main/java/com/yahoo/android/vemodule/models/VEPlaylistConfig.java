/*
 * Holds a playlist's configuration as decoded from JSON: a section, an optional header with icons,
 * a bumper flag, a source string and an optional transition. Parcelling follows a fixed layout.
 * The section is written with writeParcelable. Each optional object is preceded by an int flag, 1
 * when it is present and 0 when it is null, and is written inline through its own writeToParcel.
 * Every Creator reads back in exactly that layout, so the write and read sides must change
 * together.
 */
package com.yahoo.android.vemodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class VEPlaylistConfig implements Parcelable {
    public static final Parcelable.Creator<VEPlaylistConfig> CREATOR = new Creator();
    @SerializedName("header")
    private Header header;
    @SerializedName("is_bumper")
    boolean isBumper;
    @SerializedName("section")
    VEPlaylistSection section;
    @SerializedName("source")
    private String source;
    @SerializedName("transition")
    private Transition transition;

    public static final class Creator implements android.os.Parcelable.Creator<VEPlaylistConfig> {
        @Override
        public final VEPlaylistConfig createFromParcel(Parcel in) {
            // isBumper starts true and becomes false only when the stored int is 0, so any nonzero
            // value reads back as true.
            boolean isBumper = true;
            // readParcelable needs a class loader that can find VEPlaylistSection;
            // VEPlaylistConfig's loader works here because both classes are in the same package.
            VEPlaylistSection section = (VEPlaylistSection) in.readParcelable(VEPlaylistConfig.class.getClassLoader());
            Header header = in.readInt() != 0 ? Header.CREATOR.createFromParcel(in) : null;
            if (in.readInt() == 0) {
                isBumper = false;
            }
            // Arguments are evaluated left to right, so source is read before the transition flag,
            // matching the write order of source first and the transition block after it.
            return new VEPlaylistConfig(section, header, isBumper, in.readString(), in.readInt() != 0 ? Transition.CREATOR.createFromParcel(in) : null);
        }

        @Override
        public final VEPlaylistConfig[] newArray(int size) {
            return new VEPlaylistConfig[size];
        }
    }

    public static final class Header implements Parcelable {
        public static final Parcelable.Creator<Header> CREATOR = new Creator();
        @SerializedName("icons")
        private List<Icon> icons;
        @SerializedName("label")
        private String label;
        @SerializedName("type")
        private String type;

        public static final class Creator implements android.os.Parcelable.Creator<Header> {
            @Override
            public final Header createFromParcel(Parcel in) {
                // Reads type, label, then a presence flag; when the flag is set an icon count
                // follows, then that many inline icons.
                ArrayList<Icon> icons = null;
                String type = in.readString();
                String label = in.readString();
                if (in.readInt() != 0) {
                    int count = in.readInt();
                    ArrayList<Icon> list = new ArrayList<>(count);
                    int i = count;
                    // Counts down from the stored count. A count of 0 yields an empty list rather
                    // than null, which keeps an empty icon list distinct from an absent one; a
                    // negative count makes the ArrayList constructor throw.
                    while (i != 0) {
                        list.add(Icon.CREATOR.createFromParcel(in));
                        i--;
                    }
                    icons = list;
                }
                return new Header(type, label, icons);
            }

            @Override
            public final Header[] newArray(int size) {
                return new Header[size];
            }
        }

        public static final class Icon implements Parcelable {
            public static final Parcelable.Creator<Icon> CREATOR = new Creator();
            @SerializedName("height")
            private Integer height;
            @SerializedName("tag")
            private String tag;
            @SerializedName("url")
            private String url;
            @SerializedName("width")
            private Integer width;

            public static final class Creator implements android.os.Parcelable.Creator<Icon> {
                @Override
                public final Icon createFromParcel(Parcel in) {
                    // width and height each carry their own presence flag, so a null Integer comes
                    // back as null rather than 0. Example: width 40 with height null is stored as
                    // 1, 40, 0 and reads back as 40 and null.
                    Integer height = null;
                    String tag = in.readString();
                    String url = in.readString();
                    Integer width = in.readInt() != 0 ? Integer.valueOf(in.readInt()) : null;
                    if (in.readInt() != 0) {
                        height = Integer.valueOf(in.readInt());
                    }
                    return new Icon(tag, url, width, height);
                }

                @Override
                public final Icon[] newArray(int size) {
                    return new Icon[size];
                }
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            @Override
            public final void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(this.tag);
                parcel.writeString(this.url);
                if (this.width != null) {
                    parcel.writeInt(1);
                    parcel.writeInt(this.width.intValue());
                } else {
                    parcel.writeInt(0);
                }
                if (this.height != null) {
                    parcel.writeInt(1);
                    parcel.writeInt(this.height.intValue());
                    return;
                }
                parcel.writeInt(0);
            }

            public Icon(String tag, String url, Integer width, Integer height) {
                this.tag = tag;
                this.url = url;
                this.width = width;
                this.height = height;
            }

            /**
             * Unlike the parcel path, this no-argument constructor starts width and height at 0
             * rather than null.
             */
            private Icon() {
                this(null, null, Integer.valueOf(0), Integer.valueOf(0));
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.type);
            parcel.writeString(this.label);
            if (this.icons != null) {
                parcel.writeInt(1);
                List<Icon> list = this.icons;
                parcel.writeInt(list.size());
                // Icons are written inline with no class name, which is why the reader calls
                // Icon.CREATOR directly instead of readParcelable.
                for (Icon icon : list) {
                    icon.writeToParcel(parcel, 0);
                }
                return;
            }
            parcel.writeInt(0);
        }

        public Header(String type, String label, List<Icon> icons) {
            this.type = type;
            this.label = label;
            this.icons = icons;
        }

        private Header() {
            this(null, null, null);
        }
    }

    public static final class Transition implements Parcelable {
        public static final Parcelable.Creator<Transition> CREATOR = new Creator();
        @SerializedName("label")
        private String label;
        @SerializedName("type")
        private String type;

        public static final class Creator implements android.os.Parcelable.Creator<Transition> {
            @Override
            public final Transition createFromParcel(Parcel in) {
                return new Transition(in.readString(), in.readString());
            }

            @Override
            public final Transition[] newArray(int size) {
                return new Transition[size];
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.type);
            parcel.writeString(this.label);
        }

        public Transition(String type, String label) {
            this.type = type;
            this.label = label;
        }

        private Transition() {
            this(null, null);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Passes the caller's flags on to the section but uses 0 for the inline header and
        // transition.
        parcel.writeParcelable(this.section, i);
        if (this.header != null) {
            parcel.writeInt(1);
            this.header.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(this.isBumper ? 1 : 0);
        parcel.writeString(this.source);
        if (this.transition != null) {
            parcel.writeInt(1);
            this.transition.writeToParcel(parcel, 0);
            return;
        }
        parcel.writeInt(0);
    }

    public VEPlaylistConfig(VEPlaylistSection section, Header header, boolean isBumper, String source, Transition transition) {
        this.section = section;
        this.header = header;
        this.isBumper = isBumper;
        this.source = source;
        this.transition = transition;
    }

    private VEPlaylistConfig() {
        this(null, null, false, null, null);
    }
}
