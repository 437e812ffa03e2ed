/*
 * Looks up and stores RegistrationEntry objects keyed by URI.
 */
package com.quatador.mobile.shadowfax;

import android.net.Uri;

interface RegistrationStore {
    RegistrationEntry getRegistration(Uri uri);

    void putRegistration(Uri uri, RegistrationEntry entry);
}
