/*
 * Pairs a registration ID with the context and URI needed to read the stored ID back.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.net.Uri;

public final class RegistrationEntry {
    String regId;
    private Context context;
    private Uri uri;

    RegistrationEntry(Context context, Uri uri, String regId) {
        this.uri = uri;
        this.regId = regId;
        this.context = context;
    }

    /**
     * Reads the stored ID from PreferencesStore for this URI instead of returning regId.
     */
    final String resolveRegId() {
        return PreferencesStore.getRegId(context, uri);
    }
}
