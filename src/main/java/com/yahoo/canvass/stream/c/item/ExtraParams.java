package com.yahoo.canvass.stream.c.item;

/**
 * The app's extra analytics parameters, stored on CanvassParams.extraParams and merged into every
 * event the SDK logs.
 */
public interface ExtraParams extends java.util.Map<String, Object> {
}
