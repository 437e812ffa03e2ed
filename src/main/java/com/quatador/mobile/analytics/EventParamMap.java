package com.quatador.mobile.analytics;

import java.util.List;
import java.util.Map;

/**
 * This class is to be used when logging user-action events
 * It allows users to set parameters such as reasonCode, userInteraction, eventSpaceId etc.
 */
public final class EventParamMap extends EventParams {

    /**
     * Package-private so that OathAnalytics can unwrap it and pass the helper map on to the core.
     */
    com.quatador.mobile.analytics.helper.EventParamMap delegate;

    /**
     * Wraps the given helper map without copying it. Writes through either object change the same
     * entries.
     */
    EventParamMap(com.quatador.mobile.analytics.helper.EventParamMap delegate) {
        this.delegate = delegate;
    }

    /**
     * This factory method creates a new object for setting parameters to be used for logging user-action events
     * e.g reasonCode and userInteraction.
     *
     * @return A new EventParamMap object.
     *
     * @see AnalyticsTypes
     */
    public static EventParamMap withDefaults() {
        // Every event map starts enabled, with source USER_ANALYTICS and a zeroed time. Setters
        // called afterwards add to these defaults or overwrite them.
        return new EventParamMap(com.quatador.mobile.analytics.helper.EventParamMap.create()
                .withEnabled(true)
                .withSource(AnalyticsTypes.ReasonCode.USER_ANALYTICS)
                .withZeroTime());
    }


    /**
     * This method puts a value for the userInteraction parameter into the params map
     *
     * @param wasUserInteraction flag indicating whether or not user interacted with the event
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap userInteraction(boolean wasUserInteraction) {
        // Setting the same key again replaces the earlier value. Each setter returns this so that
        // calls can be chained.
        delegate.put(AnalyticsTypes.EventParams.userInteraction, wasUserInteraction);
        return this;
    }

    /**
     * This method puts a value for the reasonCode parameter into the params map
     *
     * @param reason a value from the prebuilt list of ReasonCodes defined in the AnalyticsTypes class
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap reasonCode(AnalyticsTypes.ReasonCode reason) {
        delegate.put(AnalyticsTypes.EventParams.reasonCode, reason);
        return this;
    }

    /**
     * This method puts value for the eventSpaceId parameter into param map.
     *
     * @param spaceId a unique integral value representing a space
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap eventSpaceId(long spaceId) {
        delegate.put(AnalyticsTypes.EventParams.spaceId, spaceId);
        return this;
    }

    /**
     * This method puts an SDK name into the params map
     *
     * @param sdkName An SDK name string telling which SDK generated the event
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap sdkName(String sdkName) {
        delegate.put(AnalyticsTypes.EventParams.sdkName, sdkName);
        return this;
    }

    /**
     * This method puts a collection of linked view parameters into param map
     *
     * @param linkedViews list of views
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap linkedViews(List<Map<String, String>> linkedViews) {
        // The list is stored as given. Later changes to it are not isolated from the map.
        delegate.put(AnalyticsTypes.EventParams.linkedViews, linkedViews);
        return this;
    }

    /**
     * This method puts a collection of custom app defined parameters into param map
     *
     * @param customParams map of values
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap customParams(Map<String, ?> customParams) {
        delegate.put(AnalyticsTypes.EventParams.customParams, customParams);
        return this;
    }

    /**
     * This method puts a param priority list into param map. Application should use this
     * to pick the order by which parameter should be printed into the logs.
     *
     * @param paramPriority list of values
     *
     * @return object to help chain multiple setters
     *
     */
    public EventParamMap paramPriority(List<String> paramPriority) {
        delegate.put(AnalyticsTypes.EventParams.paramPriority, paramPriority);
        return this;
    }

    /**
     * This method puts the host name to send logs directly to
     *
     * @param hostName Hostname to send logs directly to
     *
     * @return object to help chain multiple setters
     */
    public EventParamMap hostName(String hostName) {
        delegate.put(AnalyticsTypes.EventParams.logDirectHostName, hostName);
        return this;
    }

    @Override
    public <T> T put(ParamKey<T> key, T value) {
        // All ParamMap operations go straight to the wrapped helper map. This wrapper keeps no
        // state of its own.
        return delegate.put(key, value);
    }

    @Override
    public <T> T get(ParamKey<T> key) {
        return delegate.get(key);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public <T> boolean contains(ParamKey<T> key) {
        return delegate.contains(key);
    }
}
