package com.yahoo.canvass.stream.c.item;

/**
 * Has no methods, so any implementation can be stored on CanvassParams.extraParams.
 */
public interface ExtraParams {
}
