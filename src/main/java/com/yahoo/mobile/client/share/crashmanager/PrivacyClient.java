/*
 * Supplies the consent record the privacy library asks for. Each call builds a new map with one
 * entry, ycm_install_id, set to the app's installation id from InstallationIdCollector.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.quatador.mobile.privacy.ConsentRecordProvider;
import com.yahoo.mobile.client.crash.collectors.InstallationIdCollector;
import com.yahoo.mobile.client.http.Logger;

import java.util.HashMap;
import java.util.Map;

final class PrivacyClient implements ConsentRecordProvider {
    private final Application application;

    PrivacyClient(Application application) {
        this.application = application;
    }

    @Override
    public final Map<String, String> getConsentRecord() {
        Logger.logDebug("YCrashPrivacyClient: returning identifiers");
        final Map<String, String> identifiers = new HashMap<>();
        identifiers.put("ycm_install_id", InstallationIdCollector.getInstallationId(application));
        return identifiers;
    }
}
