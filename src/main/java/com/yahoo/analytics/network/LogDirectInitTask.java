/*
 * Runs LogDirect's one-time initialization, then signals the optional completion callback, which
 * is called even when initialization had already happened.
 */
package com.yahoo.analytics.network;

import com.yahoo.analytics.event.Callbacks;

final class LogDirectInitTask implements Runnable {
	final LogDirect logDirect;
	final Callbacks.CompleteCallback callback;

	LogDirectInitTask(final LogDirect logDirect, final Callbacks.CompleteCallback callback) {
		this.logDirect = logDirect;
		this.callback = callback;
	}

	@Override
	public void run() {
    LogDirect.initialize(logDirect);
    if (callback != null) callback.onComplete();
	}
}
