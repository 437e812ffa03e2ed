/*
 * Carries a section header title and reports ViewType.HEADER's ordinal; its uuid is null and its
 * timestamp zero.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class HeaderItem extends NotificationItem {
    String title;

    @Override
    public final int getViewType() {
        return ViewType.HEADER.ordinal();
    }

    protected HeaderItem() {
        super(null, 0L);
    }
}
