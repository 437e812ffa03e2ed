/*
 * Fluent setters over EventParams that write networkType and a false ignoreSampling under
 * AnalyticsTypes.NetworkParams keys, each returning this; with no constructor declared, the
 * default one creates instances.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.analytics.EventParams;

/**
 * Map subclass to easily construct network params
 */
@Deprecated
public final class UserParamMap extends EventParams {

    public UserParamMap withLabel(String networkType) {
        this.put(AnalyticsTypes.NetworkParams.networkType, networkType);
        return this;
    }

    public UserParamMap clearFlag() {
        this.put(AnalyticsTypes.NetworkParams.ignoreSampling, false);
        return this;
    }
}
