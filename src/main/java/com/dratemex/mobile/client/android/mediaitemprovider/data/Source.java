package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/**
 * Where a media item or an ad streams from.
 */
public interface Source extends Parcelable {

    String getStreamingUrl();

    String getContentType();

    String getManifest();

    List<? extends SourceItem> getSourceItemList();

    Source updateSourceUrl(String url);
}
