/*
 * An item with no data whose view type is ViewType.ERROR's ordinal; its uuid is empty and its
 * timestamp zero.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class ErrorItem extends NotificationItem {
    public ErrorItem() {
        super("", 0L);
    }

    @Override
    public final int getViewType() {
        return ViewType.ERROR.ordinal();
    }
}
