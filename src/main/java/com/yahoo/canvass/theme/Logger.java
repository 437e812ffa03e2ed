package com.yahoo.canvass.theme;

/**
 * The app's logger for the SDK's messages.
 */
public interface Logger {
}
