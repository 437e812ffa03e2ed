/*
 * Fluent builder over EventParams for event parameters; each setter stores one value under an
 * AnalyticsTypes.EventParams key and returns this. The private constructor leaves create as the
 * only entry point. create presets userInteraction to true, reasonCode to USER_ANALYTICS and
 * spaceId to 0L. Callers then chain withName and withParams to add the SDK name and a
 * custom-parameter map.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventParams;

import java.util.Map;

/**
 * Map subclass to easily construct event params
 */
@Deprecated
public final class EventParamMap extends EventParams {

    public static EventParamMap create() {
        return new EventParamMap().
                withEnabled(true).
                withSource(AnalyticsTypes.ReasonCode.USER_ANALYTICS).
                withZeroTime();
    }

    public final EventParamMap withEnabled(boolean enable) {
        this.put(AnalyticsTypes.EventParams.userInteraction, enable);
        return this;
    }

    public final EventParamMap withSource(AnalyticsTypes.ReasonCode code) {
        this.put(AnalyticsTypes.EventParams.reasonCode, code);
        return this;
    }

    /**
     * Writes 0L under spaceId.
     */
    public final EventParamMap withZeroTime() {
        this.put(AnalyticsTypes.EventParams.spaceId, 0L);
        return this;
    }

    public final EventParamMap withName(String sdkName) {
        this.put(AnalyticsTypes.EventParams.sdkName, sdkName);
        return this;
    }

    /**
     * The whole map is stored as a single value under customParams rather than merged into this
     * map's own entries.
     */
    public final EventParamMap withParams(Map<String, ?> params) {
        this.put(AnalyticsTypes.EventParams.customParams, params);
        return this;
    }

    private EventParamMap() {}
}
