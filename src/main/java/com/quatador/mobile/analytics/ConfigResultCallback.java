/*
 * Implements the I13nService result callback, holding the AnalyticsConfig and tracking options
 * supplied when it is built; onResult receives an integer result code.
 */
package com.quatador.mobile.analytics;

import com.yahoo.i13n.I13nService;

final class ConfigResultCallback implements I13nService.ResultCallback {

    final AnalyticsConfig config;

    final OathAnalytics.TrackingOptions options;

    ConfigResultCallback(AnalyticsConfig config, OathAnalytics.TrackingOptions options) {
        this.config = config;
        this.options = options;
    }

    @Override
    public final void onResult(int result) {

    }

}
