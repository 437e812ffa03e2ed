/*
 * Callbacks for YConfig setup: an error, experiments loaded, and setup finished.
 */
package com.yahoo.android.yconfig;

public interface SetupListener {
    void onError(YConfigException yConfigException);

    void onLoadExperiments();

    void onSetupFinished();
}
