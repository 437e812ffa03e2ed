/*
 * Wraps a DeviceParamMap as an EventParams. It starts from a default map whose numeric fields are
 * zeroed and whose label, action, source and category are "unknown". The with* methods write typed
 * network parameters into that map and return this, so calls chain. Every overridden EventParams
 * method delegates to the wrapped map, so the HashMap inherited from EventParams is never touched
 * through this class.
 */
package com.quatador.mobile.analytics;

import java.util.Map;

import com.quatador.mobile.analytics.helper.DeviceParamMap;

public final class EventBuilder extends EventParams {
    DeviceParamMap builder;

    /**
     * Applies the DeviceParamMap defaults in one chain and wraps the result; callers then
     * overwrite only the fields they know.
     */
    public static EventBuilder createDefault() {
        DeviceParamMap builderParamMap =
                DeviceParamMap.createDefault()
                        .clearFlag()
                        .withZeroBytes()
                        .withZeroCount()
                        .withZeroStart()
                        .withZeroOffset()
                        .withZeroEnd()
                        .withZeroRetries()
                        .withZeroRate()
                        .withZeroLatency()
                        .withZeroElapsed()
                        .withLabelValue("unknown")
                        .withAction("unknown")
                        .withSource("unknown")
                        .withCategory("unknown");
        return new EventBuilder(builderParamMap);
    }

    /**
     * The map is kept by reference, so changes made through either reference are seen by both.
     */
    EventBuilder(DeviceParamMap builderMap) {
        builder = builderMap;
    }

    public EventBuilder withNumberOfRetries(int value) {
        builder.put(AnalyticsTypes.NetworkParams.numberOfRetries, value);
        return this;
    }

    public EventBuilder withStartInMillis(long value) {
        builder.put(AnalyticsTypes.NetworkParams.startInMillis, (Long) value);
        return this;
    }

    public EventBuilder withBytesReceived(long value) {
        builder.put(AnalyticsTypes.NetworkParams.bytesReceived, (Long)value);
        return this;
    }

    public EventBuilder withNetworkType(String value) {
        builder.put(AnalyticsTypes.NetworkParams.networkType, value);
        return this;
    }

    public EventBuilder withAppState(boolean value) {
        builder.put(AnalyticsTypes.NetworkParams.appState, (Boolean)value);
        return this;
    }

    /**
     * Stores the given map reference itself as the customParams value.
     */
    public EventBuilder withMap(Map<String, String> value) {
        builder.put(AnalyticsTypes.NetworkParams.customParams, value);
        return this;
    }

    /**
     * Returns whatever the wrapped map returns for the previous value under that key.
     */
    @Override
    public <T> T put(ParamKey<T> key, T value) {
        return builder.put(key, value);
    }

    @Override
    public <T> T get(ParamKey<T> key) {
        return builder.get(key);
    }

    @Override
    public int size() {
        return builder.size();
    }

    @Override
    public boolean isEmpty() {
        return builder.isEmpty();
    }

    /**
     * Also removes the defaults set by createDefault, leaving the builder empty.
     */
    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public <T> boolean contains(ParamKey<T> key) {
        return builder.contains(key);
    }
}
