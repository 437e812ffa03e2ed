package com.dratemex.mobile.client.android.analytics.events.player;

import java.util.Map;

/**
 * Extra parameters the app adds to every later beacon; their keys start with x_.
 */
public class ExtraCommonParamsEvent extends TelemetryEvent {

    private final Map<String, String> extraCommonParams;

    public ExtraCommonParamsEvent(Map<String, String> extraCommonParams) {
        this.extraCommonParams = extraCommonParams;
    }

    @Override
    public String type() {
        return TelemetryEventType.EXTRA_COMMON_PARAMS.name();
    }

    public Map<String, String> getExtraCommonParams() { return extraCommonParams; }
}
