/*
 * Pushes the app's partner id, app version and session start into the bridge's shared static
 * fields, then does the first cookie write if a config has arrived but none is applied yet, and
 * finally lets the bridge's deferred queue resume.
 */
package com.yahoo.analytics.network;

import com.yahoo.analytics.event.StringUtils;

final class CookieSyncRunnable implements Runnable {
    I13nJSBridge bridge;
    String partnerId;
    String appVersion;
    long sessionStart;

    CookieSyncRunnable(final I13nJSBridge bridge, final String partnerId, final String appVersion, final long sessionStart) {
        this.bridge = bridge;
        this.partnerId = partnerId;
        this.appVersion = appVersion;
        this.sessionStart = sessionStart;
    }

    @Override
    public void run() {
        if (!StringUtils.isEmpty(partnerId)) {
            I13nJSBridge.partnerId = partnerId;
        }
        if (!StringUtils.isEmpty(appVersion)) {
            I13nJSBridge.appVersion = appVersion;
        }
        I13nJSBridge.sessionStart = sessionStart;

        // The static fields are set above first because buildCookieValue reads them; once
        // appliedConfig is set, this block is skipped on later runs.
        if (bridge.currentConfig != null && bridge.appliedConfig == null) {
            final String cookieValue = bridge.buildCookieValue(bridge, bridge.currentConfig);
            bridge.setCookies(bridge, bridge.currentConfig, cookieValue);
            bridge.cookieCache.put(bridge.new CookieKey(bridge.currentConfig), cookieValue);
            bridge.appliedConfig = bridge.currentConfig;
        }

        bridge.resumeDeferred(bridge);
    }
}
