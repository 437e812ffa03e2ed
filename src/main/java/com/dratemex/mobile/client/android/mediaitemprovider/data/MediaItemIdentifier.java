package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * What a media item is requested by: its id, and the base url and query of the request.
 */
public interface MediaItemIdentifier extends Parcelable {

    String getId();

    String getBaseUrl();

    String getQueryString();
}
