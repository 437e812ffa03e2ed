package com.yahoo.canvass.stream.ui.view.listeners;

import com.yahoo.canvass.stream.c.item.CanvassShareDetails;

/**
 * A private stream's share click listener: it gets the share's details and answers whether it
 * took the share over; this interface has no setter.
 */
public interface Checkable {
    boolean isChecked(CanvassShareDetails shareDetails);
}
