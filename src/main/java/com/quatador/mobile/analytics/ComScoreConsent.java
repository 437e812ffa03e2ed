/*
 * Feeds consent data from the privacy SessionProvider into ConsentBase and pushes consent changes
 * to comScore and Flurry. The constructor registers the object as a privacy status listener. Each
 * status change recomputes the consent string for the comScore publisher label and rebuilds the
 * Flurry consent from the session data.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.flurry.android.FlurryAgent;
import com.quatador.mobile.privacy.PrivacyStatus;
import com.quatador.mobile.privacy.PrivacyStatusListener;
import com.quatador.mobile.privacy.SessionProvider;

import java.util.Map;

final class ComScoreConsent extends ConsentBase implements PrivacyStatusListener {
    private Context context;
    /**
     * Event name logged as telemetry when no comScore publisher configuration is found.
     */
    private String publisherConfigStatus = "comScore_publisherConfig_not_available";

    /**
     * Registers for privacy status updates; the context is kept for reading consent data.
     */
    public ComScoreConsent(Context context) {
        this.context = context;
        SessionProvider.getInstance(context).addListener(this);
    }

    @Override
    protected final boolean isGdprApplicable() {
        // Each accessor fetches consent data from SessionProvider again rather than caching it.
        return SessionProvider.getInstance(context).getConsentData().isGdprJurisdiction();
    }

    @Override
    protected final boolean isOptedOut() {
        return SessionProvider.getInstance(context).getConsentData().isOptedOutOfSale();
    }

    @Override
    protected final Map<String, String> getConsentParams() {
        return SessionProvider.getInstance(context).getConsentData().values;
    }

    /**
     * On a privacy status update, refreshes the comScore consent label
     * and the Flurry consent.
     */
    @Override
    public final void onStatusChanged(PrivacyStatus privacyStatus) {
        if (AnalyticsCore.comscoreEnabled) {
            PublisherConfiguration pc = Analytics.getConfiguration().getPublisherConfiguration("COMSCORE_PUBLISHER_ID");
            if (pc != null) {
                final String keyName = "cs_ucfr";
                // A null status writes 0 without computing the consent string.
                String consent = privacyStatus != null ? getConsentString() : "0";
                pc.setPersistentLabel(keyName, consent);
                Analytics.notifyHiddenEvent();
            } else {
                OathAnalytics.logTelemetryEvent(publisherConfigStatus, null, false);
            }
        }

        // Runs whether or not comScore is enabled, so Flurry is updated on every status change.
        FlurryAgent.updateFlurryConsent(buildOathConsent());
    }
}
