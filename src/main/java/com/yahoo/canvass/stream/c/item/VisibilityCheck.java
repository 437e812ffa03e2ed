/*
 * Declares a yes-or-no check that reports whether something is visible.
 */
package com.yahoo.canvass.stream.c.item;

public interface VisibilityCheck {
    public boolean isVisible();
}
