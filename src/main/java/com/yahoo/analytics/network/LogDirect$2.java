package com.yahoo.analytics.network;

import com.yahoo.analytics.event.Callbacks;

/**
 * Runs initialize on the executor, then notifies the callback if one was given.
 */
final class LogDirect$2 implements Runnable {
	final LogDirect logDirect;
	final Callbacks.CompleteCallback callback;

	LogDirect$2(final LogDirect logDirect, final Callbacks.CompleteCallback callback) {
		this.logDirect = logDirect;
		this.callback = callback;
	}

	@Override
	public void run() {
    LogDirect.initialize(logDirect);
    if (callback != null) callback.onComplete();
	}
}
