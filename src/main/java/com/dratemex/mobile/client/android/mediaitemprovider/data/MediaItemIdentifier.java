package com.dratemex.mobile.client.android.mediaitemprovider.data;

/**
 * What a media item is requested by: its id, and the base url and query of the request.
 */
public interface MediaItemIdentifier {

    String getId();

    String getBaseUrl();

    String getQueryString();
}
