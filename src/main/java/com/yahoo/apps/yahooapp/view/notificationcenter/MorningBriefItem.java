/*
 * Holds a morning brief row's title, time text and module title, and reports
 * ViewType.MORNING_BRIEF's ordinal, with a null uuid and zero timestamp.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class MorningBriefItem extends NotificationItem {
    String title;
    String timeString;
    String moduleTitle;

    @Override
    public final int getViewType() {
        return ViewType.MORNING_BRIEF.ordinal();
    }

    protected MorningBriefItem() {
        super(null, 0L);
    }
}
