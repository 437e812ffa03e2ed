/*
 * Page-scroll tracker that also keeps the module's stream position; all event fields go to the
 * base tracker.
 */
package com.yahoo.apps.yahooapp.view.jff;

import com.yahoo.apps.yahooapp.view.util.PageScrollTracker;

public final class JffSwipeTracker extends PageScrollTracker {
    final int position;

    JffSwipeTracker(int position, String eventName, String pageType, String parentSection, String section, Integer contentPosition) {
        super(eventName, pageType, parentSection, section, contentPosition);
        this.position = position;
    }
}
