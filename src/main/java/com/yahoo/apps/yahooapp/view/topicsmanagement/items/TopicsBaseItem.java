/*
 * Holds the shared fields of a topic list entry, supplies a default view type, picks an image URL
 * from an image's resolutions, and writes and reads items as Android parcels. Subclasses call one
 * of the two constructors; the mask overload starts position at 0 and lets bit 0x100 force hidden
 * to false. getImageUrl prefers the aspect-fill-132 resolution and falls back to the original one.
 * writeToParcel and the Creator must keep the same field order, and reading always rebuilds a
 * plain TopicsBaseItem.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.apps.yahooapp.model.remote.model.common.Image;
import com.yahoo.apps.yahooapp.view.topicsmanagement.TopicsItem;
import com.yahoo.apps.yahooapp.view.topicsmanagement.holder.TopicsBaseAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public class TopicsBaseItem extends TopicsItem {
    public final String id;
    public final String idType;
    public final String longName;
    public final String shortName;
    public final String imageUrl;
    public boolean enabled;
    public final String namespace;
    public int position;
    public boolean hidden;

    public TopicsBaseItem(final String id, final String idType, final String longName,
                          final String shortName, final String imageUrl,
                          final boolean enabled, final String namespace, final int position,
                          final boolean hidden) {
        super();
        // Every string field must be non-null; a null argument throws before any field is
        // assigned.
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(idType, "idType");
        Intrinsics.checkParameterIsNotNull(longName, "longName");
        Intrinsics.checkParameterIsNotNull(shortName, "shortName");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(namespace, "ns");
        this.id = id;
        this.idType = idType;
        this.longName = longName;
        this.shortName = shortName;
        this.imageUrl = imageUrl;
        this.enabled = enabled;
        this.namespace = namespace;
        this.position = position;
        this.hidden = hidden;
    }

    /**
     * Subclasses that do not override this, such as the entertainment and unknown items, get the
     * followed-topic view type. The result is the enum ordinal, so reordering the adapter's
     * ViewType constants changes the number returned.
     */
    public int getType() {
        TopicsBaseAdapter.ViewType viewType = TopicsBaseAdapter.ViewType.TOPIC_TYPE;
        return viewType.ordinal();
    }

    /**
     * Mask 384 gives 384 & 0x100 = 256, so hidden becomes false; mask 128 gives 0, so the caller's
     * hidden value is kept.
     */
    public TopicsBaseItem(String id, String idType, String longName, String shortName,
                          String imageUrl, boolean enabled, String namespace, boolean hidden, int mask) {
        // Bit 0x100 of mask selects the default (false) for hidden; position always starts at 0.
        this(id, idType, longName, shortName, imageUrl, enabled, namespace, 0, (mask & 0x100) != 0 ? false : hidden);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

        /**
         * Returns an empty string, never null: a null image, a null resolution list, or no
         * matching tag all lead to an empty result.
         */
        public static String getImageUrl(Image image) {
            List<Image.Resolution> resolutions;
            String url = "";
            if (image != null) {
                resolutions = image.getResolutions();
                if (resolutions != null) {
                    Iterator<Image.Resolution> iterator = resolutions.iterator();

                    Image.Resolution aspectFill;
                    while (true) {
                        if (iterator.hasNext()) {
                            Image.Resolution candidate = iterator.next();
                            // A null entry in the resolution list has a null tag, which areEqual
                            // treats as no match, so the entry is skipped rather than throwing.
                            Object tag = candidate != null ? candidate.getTag() : null;
                            if (!Intrinsics.areEqual(tag, "aspect-fill-132")) {
                                continue;
                            }

                            aspectFill = candidate;
                            break;
                        }

                        aspectFill = null;
                        break;
                    }

                    // If the aspect-fill entry exists but its URL is null or empty, url stays
                    // empty and the search below falls back to the original resolution.
                    if (aspectFill != null) {
                        url = aspectFill.getUrl();
                        if (url == null) {
                            url = "";
                        }
                    }
                }
            }

            // Second pass over the same resolutions, entered only when the preferred tag gave no
            // usable URL; an original entry with a null URL still yields an empty string.
            if (url.length() == 0) {
                if (image != null) {
                    resolutions = image.getResolutions();
                    if (resolutions != null) {
                        Iterator<Image.Resolution> iterator = resolutions.iterator();

                        Image.Resolution original;
                        while (true) {
                            if (iterator.hasNext()) {
                                Image.Resolution candidate = iterator.next();
                                Object tag = candidate != null ? candidate.getTag() : null;
                                if (!Intrinsics.areEqual(tag, "original")) {
                                    continue;
                                }

                                original = candidate;
                                break;
                            }

                            original = null;
                            break;
                        }

                        if (original != null) {
                            url = original.getUrl();
                            if (url != null) {
                                return url;
                            }
                        }
                    }
                }

                url = "";
            }

            return url;
        }
    }

    public static final Companion COMPANION = new Companion((byte) 0);
    public static final Parcelable.Creator CREATOR = new Creator();

    @Override
    public int describeContents() {
        // 0 marks that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The write order here defines the parcel layout: five strings, enabled as 1 or 0,
        // namespace, position, then hidden as 1 or 0.
        parcel.writeString(this.id);
        parcel.writeString(this.idType);
        parcel.writeString(this.longName);
        parcel.writeString(this.shortName);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeString(this.namespace);
        parcel.writeInt(this.position);
        parcel.writeInt(this.hidden ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object[] newArray(int size) {
            return new TopicsBaseItem[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates these arguments left to right, so the reads follow the write order
            // above. The result is always a plain TopicsBaseItem, so subclass state such as the
            // finance price or the edit item's nested list is not restored.
            return new TopicsBaseItem(
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readInt() != 0,
                    in.readString(),
                    in.readInt(),
                    in.readInt() != 0);
        }
    }
}
