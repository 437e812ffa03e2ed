package com.quatador.mobile.privacy;

import android.net.Uri;

/**
 * Receives the result of a privacy request: the URI to open, or the error.
 */
public interface PrivacyError {
    void onSuccess(Uri uri);

    void onError(Exception e);
}
