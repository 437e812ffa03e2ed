package com.quatador.mobile.privacy;

/**
 * Entry points of the app: SDKs register their identifiers, and the privacy dashboard and the
 * do-not-sell link are prepared for an auth request.
 */
public final class PrivacyEntryPoints {

    private PrivacyEntryPoints() { }

    public static void registerConsentRecordProvider(final ConsentRecordProvider provider) {
        BaseFragment.registerConsentRecordProvider(provider);
    }

    public static void requestDashboard(final GuceAuth.AuthRequest request) {
        SessionProvider.getInstance(request.context).requestDashboard(request);
    }

    public static void requestDoNotSellLink(final GuceAuth.AuthRequest request) {
        SessionProvider.getInstance(request.context).requestDoNotSellLink(request);
    }
}
