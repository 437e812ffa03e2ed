/*
 * Lets implementers expose an AndroidX Toolbar and a no-argument refresh hook.
 */
package com.yahoo.apps.yahooapp.navigation;

import androidx.appcompat.widget.Toolbar;

public interface ToolbarHost {

    Toolbar getToolbar();

    void refresh();
}
