/*
 * Holds a special coverage row's texts, plus a header title and list id that are passed on tap;
 * reports ViewType.SPECIAL_COVERAGE's ordinal, with a null uuid and zero timestamp.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class SpecialCoverageItem extends NotificationItem {
    String title;
    String timeString;
    String moduleTitle;
    String headerTitle;
    String listId;

    @Override
    public final int getViewType() {
        return ViewType.SPECIAL_COVERAGE.ordinal();
    }

    protected SpecialCoverageItem() {
        super(null, 0L);
    }
}
