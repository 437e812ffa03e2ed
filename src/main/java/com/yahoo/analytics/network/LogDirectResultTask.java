/*
 * Sends one event direct through LogDirect.sendEvent with space 0, so the app space becomes s and
 * no _appsid is added. Unlike the record and exception tasks, the caller chooses the sampling
 * threshold and host, and a failed or disabled upload falls back to the regular tracker.
 */
package com.yahoo.analytics.network;

import com.yahoo.i13n.EventData;

import org.json.JSONObject;

final class LogDirectResultTask implements Runnable {
	final LogDirect logDirect;
	final String eventName;
	final EventData eventData;
	final JSONObject pageParams;
	final int timeSeconds;
	final int timeMillis;
	final int sampleThreshold;
	final String geoHostName;

	LogDirectResultTask(final LogDirect logDirect, final String eventName, final EventData eventData, final JSONObject pageParams, final int timeSeconds, final int timeMillis, final int sampleThreshold, final String geoHostName) {
		this.logDirect = logDirect;
		this.eventName = eventName;
		this.eventData = eventData;
		this.pageParams = pageParams;
		this.timeSeconds = timeSeconds;
		this.timeMillis = timeMillis;
		this.sampleThreshold = sampleThreshold;
		this.geoHostName = geoHostName;
	}

	@Override
	public void run() {
    LogDirect.sendEvent(logDirect, 0L, logDirect.appSpaceId, eventName, eventData, pageParams, timeSeconds, timeMillis, sampleThreshold, geoHostName, false);
	}
}
