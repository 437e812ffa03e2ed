package com.quatador.mobile.privacy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the SDKs that add their own ids to the consent record sent with privacy requests.
 */
public final class BaseFragment {

    static final List<ConsentRecordProvider> consentRecordProviders = new CopyOnWriteArrayList<>();

    private BaseFragment() { }

    public static void register(final ConsentRecordProvider provider) {
        registerConsentRecordProvider(provider);
    }

    /**
     * A provider registered twice is kept once.
     */
    public static void registerConsentRecordProvider(final ConsentRecordProvider provider) {
        if (provider != null && !consentRecordProviders.contains(provider)) {
            consentRecordProviders.add(provider);
        }
    }
}
