package com.yahoo.canvass.stream.ui.view.listeners;

/**
 * Callback interface with one no-argument method, called on dismissal.
 */
public interface Dismissible {
    void onDismiss();
}
