package com.yahoo.canvass.stream.ui.view.listeners;

/**
 * Exposes only the checked state; this interface has no setter.
 */
public interface Checkable {
    boolean isChecked();
}
