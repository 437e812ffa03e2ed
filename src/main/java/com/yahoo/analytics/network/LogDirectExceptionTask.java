/*
 * Reports an internal error as a "YI13NException" event sent direct through LogDirect.sendEvent,
 * with logDirectId as the space, a sampling threshold of 100, the default host and fallback
 * suppressed.
 */
package com.yahoo.analytics.network;

import com.yahoo.i13n.EventData;
import com.yahoo.analytics.event.StringUtils;

import org.json.JSONObject;

final class LogDirectExceptionTask implements Runnable {
	final LogDirect logDirect;
	final String errorMessage;
	final EventData eventData;
	final JSONObject pageParams;
	final int timeSeconds;
	final int timeMillis;
	final int sampleThreshold;

	LogDirectExceptionTask(final LogDirect logDirect, final String errorMessage, final EventData eventData, final JSONObject pageParams, final int timeSeconds, final int timeMillis) {
		this.logDirect = logDirect;
		this.errorMessage = errorMessage;
		this.eventData = eventData;
		this.pageParams = pageParams;
		this.timeSeconds = timeSeconds;
		this.timeMillis = timeMillis;
		this.sampleThreshold = 100;
	}

	@Override
	public void run() {
    // A non-empty message is written into the caller's eventData as _err_rs, so eventData must be
    // non-null in that case.
    if (!StringUtils.isEmpty(errorMessage)) {
      eventData.put("_err_rs", errorMessage);
    }

    LogDirect.sendEvent(logDirect, logDirect.logDirectId, logDirect.appSpaceId, "YI13NException", eventData, pageParams, timeSeconds, timeMillis, sampleThreshold, null, true);
	}
}
