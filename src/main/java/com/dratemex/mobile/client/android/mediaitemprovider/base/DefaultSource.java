/*
 * Parcelable source for a URL-played item, holding a streaming URL, content type, optional
 * manifest and a list of DefaultSourceItem in final fields. Both constructors guarantee a non-null
 * list, so getSourceItemList never returns null. updateSourceUrl returns a new source instead of
 * changing this one, and the new source shares the same item list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * The source of a media item played by URL: the URL, its content type, the master playlist when
 * the caller has it, and the media playlists of its streams.
 */
public class DefaultSource implements Source {

    private final String streamingUrl;
    private final String contentType;
    private final String manifest;
    private final List<DefaultSourceItem> sourceItemList;

    public DefaultSource(String streamingUrl, String contentType, String manifest, List<DefaultSourceItem> sourceItemList) {
        this.streamingUrl = streamingUrl;
        this.contentType = contentType;
        this.manifest = manifest;
        // Null is replaced with an empty list. A list the caller passes is kept as is, not copied,
        // so later changes to it show here.
        this.sourceItemList = sourceItemList == null ? new ArrayList<DefaultSourceItem>() : sourceItemList;
    }

    protected DefaultSource(Parcel in) {
        streamingUrl = in.readString();
        contentType = in.readString();
        // The order matches writeToParcel: three strings, then the typed list read through
        // DefaultSourceItem.CREATOR.
        manifest = in.readString();
        sourceItemList = new ArrayList<>();
        in.readTypedList(sourceItemList, DefaultSourceItem.CREATOR);
    }

    public static final Creator<DefaultSource> CREATOR = new Creator<DefaultSource>() {
        @Override
        public DefaultSource createFromParcel(Parcel in) {
            return new DefaultSource(in);
        }

        @Override
        public DefaultSource[] newArray(int size) {
            return new DefaultSource[size];
        }
    };

    @Override
    public String getStreamingUrl() { return streamingUrl; }

    @Override
    public String getContentType() { return contentType; }

    @Override
    public String getManifest() { return manifest; }

    @Override
    public List<DefaultSourceItem> getSourceItemList() { return sourceItemList; }

    @Override
    public DefaultSource updateSourceUrl(String url) {
        // The list object is shared with the new source, so changes to one source's items show in
        // the other.
        return new DefaultSource(url, contentType, manifest, sourceItemList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamingUrl);
        dest.writeString(contentType);
        dest.writeString(manifest);
        dest.writeTypedList(sourceItemList);
    }
}
