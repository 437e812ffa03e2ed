package com.yahoo.canvass.stream.ui.view.listeners;

/**
 * Callback that is asked to refresh through one no-argument method.
 */
public interface Refreshable {
    void onRefreshRequested();
}
