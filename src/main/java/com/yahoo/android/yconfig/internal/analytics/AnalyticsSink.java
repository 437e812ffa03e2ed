/*
 * Abstract contract for reporting numbered config events, with or without a latency, and for
 * setting global analytics parameters; it also holds the payload key names that subclasses use.
 */
package com.yahoo.android.yconfig.internal.analytics;

import java.util.Map;
import java.util.Set;

public abstract class AnalyticsSink {
    public static String EXPERIMENT_DETAIL_KEY = "exp_det";

    /**
     * Global parameter name that OathAnalyticsSink uses for the comma-joined experiment list.
     */
    String testParamKey = "test";

    String eventNameKey = "expsdk_data";

    String codeKey = "exp_code";

    String latencyKey = "exp_ms";

    public abstract void logTimedEvent(final int eventCode, final long latencyMS, Map<String, Object> additionalData);

    public abstract void logEvent(final int eventCode, Map<String, Object> additionalData);

    public abstract void setGlobalParameters(Set<String> expList);

    public abstract void setGlobalParameter(String key, String value);

    public abstract String getConfigVersion();
}
