package com.quatador.mobile.analytics;

interface EventForwarder {
    int getPriority();

    /**
     * Forwards the event to third party analytics services
     */
    void forwardEvent(final AnalyticsEvent event);

    /**
     * AnalyticsTracker.trackAppStart sends fvisitts to every forwarder through this.
     */
    void setGlobalStringParam(final String key, final String value);

    void setGlobalIntParam(final String key, final Integer value);
}
