package com.quatador.mobile.analytics;

import java.util.Map;

import com.quatador.mobile.analytics.helper.DeviceParamMap;

/**
 * Every EventParams operation is forwarded to builder, so reads and writes see only the
 * DeviceParamMap.
 */
public final class EventBuilder extends EventParams {
    DeviceParamMap builder;

    /**
     * Starts from a DeviceParamMap preset by the chained calls below. The setters of this class
     * then overwrite single keys.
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

    EventBuilder(DeviceParamMap builderMap) {
        builder = builderMap;
    }

    /**
     * Each typed setter writes one fixed NetworkParams key and returns this for chaining. Calling
     * a setter twice keeps the last value.
     */
    public EventBuilder withInt(int value) {
        builder.put(AnalyticsTypes.NetworkParams.numberOfRetries, value);
        return this;
    }

    public EventBuilder withLong(long value) {
        // The explicit boxing matches the Long type parameter of the key.
        builder.put(AnalyticsTypes.NetworkParams.startInMillis, (Long) value);
        return this;
    }

    public EventBuilder withElapsed(long value) {
        builder.put(AnalyticsTypes.NetworkParams.bytesReceived, (Long)value);
        return this;
    }

    public EventBuilder withName(String value) {
        builder.put(AnalyticsTypes.NetworkParams.networkType, value);
        return this;
    }

    public EventBuilder withBoolean(boolean value) {
        builder.put(AnalyticsTypes.NetworkParams.appState, (Boolean)value);
        return this;
    }

    /**
     * The setters above under the names the network telemetry calls.
     */
    public EventBuilder a(long startInMillis) {
        return withLong(startInMillis);
    }

    public EventBuilder b(long bytesReceived) {
        return withElapsed(bytesReceived);
    }

    public EventBuilder a(int retries) {
        return withInt(retries);
    }

    public EventBuilder a(String networkType) {
        return withName(networkType);
    }

    public EventBuilder a(boolean foreground) {
        return withBoolean(foreground);
    }

    public EventBuilder withMap(Map<String, String> value) {
        builder.put(AnalyticsTypes.NetworkParams.customParams, value);
        return this;
    }

    /**
     * Returns the previous value for the key, as reported by builder.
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

    @Override
    public void clear() {
        builder.clear();
    }

    @Override
    public <T> boolean contains(ParamKey<T> key) {
        return builder.contains(key);
    }
}
