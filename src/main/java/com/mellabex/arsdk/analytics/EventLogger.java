package com.mellabex.arsdk.analytics;

import java.util.Map;

/** Callback that receives the logged analytics events. */
public interface EventLogger {

    /**
     * experienceUid may be null. When a uid is known, it is in data under "exp_id".
     */
    void logEvent(AnalyticsEvent event, String experienceUid, Map<String, ? extends Object> data);
}
