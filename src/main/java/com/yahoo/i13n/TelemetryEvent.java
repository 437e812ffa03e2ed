/*
 * Pairs a telemetry type with a data string and turns them into a JSON object with "telemtype" and
 * "data".
 */
package com.yahoo.i13n;

import com.yahoo.analytics.network.DebugLog;

import org.json.JSONObject;

/**
 * A telemetry event with its type and data.
 */

public final class TelemetryEvent {

	private final I13nService.TelemetryEventType type;
    private final String data;
    
    public TelemetryEvent(final I13nService.TelemetryEventType type, final String data) {
        this.type = type;
        this.data = data;
    }
    

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Any exception, including a NullPointerException from a null type, is logged, and the
		// partly filled object is still returned.
		try {
			json.put("telemtype", this.type.getValue());
			json.put("data", this.data);
		} catch (Exception e) {
			DebugLog.errorWithError("Telemetry", "Error happened when converting telemetry to json object", e);
		}
		return json;
	}
}
