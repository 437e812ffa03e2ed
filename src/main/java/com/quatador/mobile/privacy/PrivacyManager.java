package com.quatador.mobile.privacy;

import android.net.Uri;

import java.util.Map;

/**
 * Entry point for privacy status, listeners and dashboard or legal-link requests. Request methods
 * read params and region from a PrivacyRequest.
 */
@SuppressWarnings("WeakerAccess")
public interface PrivacyManager {

    /**
     * @param privacyListener listener to add
     */
    void addListener(PrivacyListener privacyListener);

    boolean isReady();

    void setSource(String applicationSource);

    boolean isRegionSupported(PrivacyRequest privacyRequest);

    /**
     * @param privacyRequest query params
     * @param headers        headers query params
     */
    void fetchStatus(PrivacyRequest privacyRequest, Map<String, String> headers);

    /**
     * @param privacyRequest query params
     * @param headers        headers query params
     */
    void fetchStatus(PrivacyRequest privacyRequest, Map<String, String> headers, PrivacyError privacyError);

    PrivacyStatus getStatus();

    @Deprecated
    void refresh(PrivacyRefreshCallback privacyRefreshCallback);

    Uri buildUrl(PrivacyRequest privacyRequest);

    void requestDashboard(PrivacyRequest privacyRequest);

    void requestDoNotSellLink(PrivacyRequest privacyRequest);

    void requestLegalLinks(PrivacyRequest privacyRequest);

    @Deprecated
    Map<String, String> getDefaultParams();

    /**
     * @param account the signed-in account, or null after sign-out
     */
    void setAccount(PrivacyRequest account);

    /**
     * Tells the status listeners the account's current status.
     */
    void dispatch(PrivacyRequest account);


}
