package com.yahoo.canvass.stream.ui.view.listeners;

/**
 * Empty interface with no methods; implementing it adds no behavior.
 */
public interface UiMarker {
}
