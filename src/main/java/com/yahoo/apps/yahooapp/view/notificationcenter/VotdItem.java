/*
 * Holds a title and time text and reports ViewType.VOTD's ordinal; its uuid is null and its
 * timestamp zero.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class VotdItem extends NotificationItem {
    String title;
    String timeString;

    @Override
    public final int getViewType() {
        return ViewType.VOTD.ordinal();
    }

    protected VotdItem() {
        super(null, 0L);
    }
}
