/*
 * Wraps a single Uri so it can be passed or stored as one object.
 */
package com.quatador.mobile.shadowfax;

import android.net.Uri;

public final class UriHolder {
    Uri uri;

    public UriHolder(Uri uri) {
        this.uri = uri;
    }
}
