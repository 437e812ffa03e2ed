/*
 * Sends one named event direct through LogDirect.sendEvent with logDirectId as the space, so the
 * URL carries s set to that id and _appsid set to the app space; the threshold is fixed at 100,
 * the host is the default and fallback is suppressed.
 */
package com.yahoo.analytics.network;

import com.yahoo.i13n.EventData;

import org.json.JSONObject;

final class LogDirectRecordTask implements Runnable {
	final LogDirect logDirect;
	final String eventName;
	final EventData eventData;
	final JSONObject pageParams;
	final int timeSeconds;
	final int timeMillis;
	final int sampleThreshold;

	LogDirectRecordTask(final LogDirect logDirect, final String eventName, final EventData eventData, final JSONObject pageParams, final int timeSeconds, final int timeMillis) {
		this.logDirect = logDirect;
		this.eventName = eventName;
		this.eventData = eventData;
		this.pageParams = pageParams;
		this.timeSeconds = timeSeconds;
		this.timeMillis = timeMillis;
		this.sampleThreshold = 100;
	}

	@Override
	public void run() {
    LogDirect.sendEvent(logDirect, logDirect.logDirectId, logDirect.appSpaceId, eventName, eventData, pageParams, timeSeconds, timeMillis, sampleThreshold, null, true);
	}
}
