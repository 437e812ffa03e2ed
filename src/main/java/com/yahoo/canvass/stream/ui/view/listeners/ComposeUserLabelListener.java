/*
 * Callback pair that is told when a ComposeUserLabel is added or removed.
 */
package com.yahoo.canvass.stream.ui.view.listeners;

import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel;

public interface ComposeUserLabelListener {
    void onLabelAdded(ComposeUserLabel label);

    void onLabelRemoved(ComposeUserLabel label);
}
