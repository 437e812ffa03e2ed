/*
 * Sets global params on every forwarder during analytics start. The constructor spawns a
 * background thread that obtains the partner manager and adds the partner id, campaign id and
 * install referrer. Meanwhile it sets the environment, SDK version and Flurry key params
 * synchronously. Both threads write to the same forwarder list passed in from AnalyticsConfig, so
 * the order in which the two sets of params arrive is not fixed.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

import com.quatador.mobile.analytics.partner.PartnerManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

class PartnerInitializer {

    /**
     * Static and assigned under the class lock; if getInstance throws, it keeps its earlier value,
     * which is null on first use.
     */
    static PartnerManager partnerManager;

    String flurryKey;

    List<EventForwarder> forwarders;

    AnalyticsConfig.Environment environment;

    AnalyticsConfig.LogLevel logLevel;

    PartnerInitializer(final Context context, List<EventForwarder> forwarders, final AnalyticsConfig.Environment environment, final AnalyticsConfig.LogLevel logLevel, final String flurryKey) {
        this.environment = environment;
        this.logLevel = logLevel;
        this.forwarders = forwarders;
        this.flurryKey = flurryKey;
        Runnable partnerRunnable = new Runnable() {
            @Override
            public final void run() {
                synchronized (PartnerInitializer.class) {
                    try {
                        partnerManager = PartnerManager.getInstance(context, AnalyticsTypes.LogLevel.fromNative(logLevel));
                    } catch (Exception e) {
                        Log.error("$NPYEnvironment", "Error while initializing the Partner Manager. Default to no partner.");
                    }
                    if (partnerManager != null) {
                        // Partner and campaign ids are sent only for an install partner or a valid
                        // partner, but the referrer is sent whenever the manager exists.
                        if (partnerManager.hasInstallPartner() || partnerManager.isPartnerValid()) {
                            final String partnerId = partnerManager.getPartnerId();
                            if (partnerId != null) {
                                setGlobalStringParam("prtr", partnerId);
                            }

                            final String campaignId = partnerManager.getCampaignId();
                            if (campaignId != null) {
                                setGlobalStringParam("prtr_cpn", campaignId);
                            }
                        }
                        final String referrer = partnerManager.installReferrer;
                        if (referrer != null) {
                            setGlobalStringParam("referrer", referrer);
                        }
                    }
                }
            }
        };

        new Thread(partnerRunnable, "YInitPartnerSDK").start();
        setGlobalStringParam("at", this.environment.toString());
        setGlobalStringParam("snsdkver", "6.8.1");
        if (this.flurryKey != null) {
            setGlobalStringParam("flurry", this.flurryKey);
        }
    }

    /**
     * Writes straight to the forwarders, bypassing the command names and pre-start buffering in
     * AnalyticsConfig.
     */
    final void setGlobalStringParam(String key, String value) {
        for (final EventForwarder forwarder : forwarders) {
            forwarder.setGlobalStringParam(key, value);
        }
    }
}
