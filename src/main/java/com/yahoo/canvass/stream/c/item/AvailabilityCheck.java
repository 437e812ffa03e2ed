/*
 * Declares a yes-or-no check that reports whether something is enabled.
 */
package com.yahoo.canvass.stream.c.item;

public interface AvailabilityCheck {
    public boolean isEnabled();
}
