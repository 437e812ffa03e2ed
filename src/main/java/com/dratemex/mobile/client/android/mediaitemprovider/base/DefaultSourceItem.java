/*
 * Parcelable group of DefaultStream entries within a DefaultSource. It parcels only its stream
 * list, written as a typed list and read back through DefaultStream.CREATOR.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A rendition group of a source played by URL: its streams.
 */
public class DefaultSourceItem implements SourceItem, Parcelable {

    private final List<DefaultStream> streams;

    public DefaultSourceItem(List<DefaultStream> streams) {
        // Kept as given, not copied, so the caller's later changes to the list show here.
        this.streams = streams;
    }

    protected DefaultSourceItem(Parcel in) {
        // A fresh list is made because readTypedList fills an existing list rather than returning
        // one.
        streams = new ArrayList<>();
        in.readTypedList(streams, DefaultStream.CREATOR);
    }

    public static final Creator<DefaultSourceItem> CREATOR = new Creator<DefaultSourceItem>() {
        @Override
        public DefaultSourceItem createFromParcel(Parcel in) {
            return new DefaultSourceItem(in);
        }

        @Override
        public DefaultSourceItem[] newArray(int size) {
            return new DefaultSourceItem[size];
        }
    };

    public List<DefaultStream> getStreams() { return streams; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(streams);
    }
}
