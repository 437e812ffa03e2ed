/*
 * Fluent builder over EventParams for network-request parameters. Each setter stores one value
 * under an AnalyticsTypes.NetworkParams key and returns the same instance, so calls chain. The
 * constructor is private, so createDefault is the only way to get an instance. It chains all
 * fourteen setters, giving each of the fourteen distinct keys a zero, false or "unknown"
 * placeholder.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventParams;

/**
 * Map subclass to easily construct network params
 */
@Deprecated
public final class DeviceParamMap extends EventParams {

    /**
     * Retries are stored as an Integer 0, while every other numeric zero here is a Long 0L, so
     * readers casting this value must expect Integer.
     */
    public DeviceParamMap withZeroRetries() {
        this.put(AnalyticsTypes.NetworkParams.numberOfRetries, 0);
        return this;
    }

    /**
     * Stores 0L under startInMillis.
     */
    public DeviceParamMap withZeroLatency() {
        this.put(AnalyticsTypes.NetworkParams.startInMillis, 0L);
        return this;
    }

    public DeviceParamMap withZeroBytes() {
        this.put(AnalyticsTypes.NetworkParams.bytesReceived, 0L);
        return this;
    }

    /**
     * Writes the bytesSent key, not a count key.
     */
    public DeviceParamMap withZeroCount() {
        this.put(AnalyticsTypes.NetworkParams.bytesSent, 0L);
        return this;
    }

    /**
     * The string is stored under networkType.
     */
    public DeviceParamMap withLabelValue(String value) {
        this.put(AnalyticsTypes.NetworkParams.networkType, value);
        return this;
    }

    /**
     * The value goes under sessionId.
     */
    public DeviceParamMap withCategory(String value) {
        this.put(AnalyticsTypes.NetworkParams.sessionId, value);
        return this;
    }

    /**
     * The value goes under requestId.
     */
    public DeviceParamMap withAction(String value) {
        this.put(AnalyticsTypes.NetworkParams.requestId, value);
        return this;
    }

    /**
     * Zeroes sslTimeMilliseconds.
     */
    public DeviceParamMap withZeroRate() {
        this.put(AnalyticsTypes.NetworkParams.sslTimeMilliseconds, 0L);
        return this;
    }

    /**
     * Zeroes dnsResolutionMilliseconds.
     */
    public DeviceParamMap withZeroOffset() {
        this.put(AnalyticsTypes.NetworkParams.dnsResolutionMilliseconds, 0L);
        return this;
    }

    /**
     * Zeroes connectMilliseconds.
     */
    public DeviceParamMap withZeroStart() {
        this.put(AnalyticsTypes.NetworkParams.connectMilliseconds, 0L);
        return this;
    }

    /**
     * Zeroes firstByteMilliseconds.
     */
    public DeviceParamMap withZeroEnd() {
        this.put(AnalyticsTypes.NetworkParams.firstByteMilliseconds, 0L);
        return this;
    }

    /**
     * Zeroes uploadMilliseconds.
     */
    public DeviceParamMap withZeroElapsed() {
        this.put(AnalyticsTypes.NetworkParams.uploadMilliseconds, 0L);
        return this;
    }

    /**
     * The value goes under serverIp.
     */
    public DeviceParamMap withSource(String value) {
        this.put(AnalyticsTypes.NetworkParams.serverIp, value);
        return this;
    }

    /**
     * Sets ignoreSampling to false.
     */
    public DeviceParamMap clearFlag() {
        this.put(AnalyticsTypes.NetworkParams.ignoreSampling, false);
        return this;
    }

    /**
     * Creates a map with zeroed numeric params and "unknown" text params.
     */
    public static DeviceParamMap createDefault() {
        // Every call in the chain writes a different key, so the order of the calls does not
        // change the resulting entries.
        return new DeviceParamMap().
                clearFlag().
                withZeroBytes().
                withZeroCount().
                withZeroStart().
                withZeroOffset().
                withZeroEnd().
                withZeroRetries().
                withZeroRate().
                withZeroLatency().
                withZeroElapsed().withLabelValue("unknown").
                withAction("unknown").
                withSource("unknown").
                withCategory("unknown");
    }

    /**
     * Private, so instances come only from createDefault.
     */
    private DeviceParamMap() {}
}
