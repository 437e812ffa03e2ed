/*
 * RxJava Action that registers a consent record provider with PrivacyEntryPoints each time it
 * runs. Every run builds a new LinkedHashMap for the provider, so repeated runs share no map.
 */
package com.yahoo.apps.yahooapp.privacy;

import com.quatador.mobile.privacy.PrivacyEntryPoints;

import java.util.LinkedHashMap;
import java.util.Map;
import io.reactivex.functions.Action;

public final class RegisterPrivacyTask implements Action {
    public static final RegisterPrivacyTask instance = new RegisterPrivacyTask();

    RegisterPrivacyTask() {
    }

    // Registers a provider backed by an empty identifier map.
    @Override
    public final void run() {
        Map map = (Map) new LinkedHashMap<String, String>();
        PrivacyEntryPoints.registerConsentRecordProvider(new PrivacyIdentifierProvider(map));
    }
}
