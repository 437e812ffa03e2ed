package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.YConfigException;

/**
 * Receives the outcome of a configuration setup.
 */
public interface ConfigListener {
	/**
	 * Notification of successful setup of a configuration
	 */
	void onSetupFinished();

	/**
	 * Notification of an error during setup
	 * @param exception an exception raised during setup
	 */
	void onError(YConfigException exception);

	/**
	 * Notification of successful load of experiment data
	 */
	void onLoadExperiments();
}
