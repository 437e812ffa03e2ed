/*
 * Holds the texts and image URL a deal row displays, and reports ViewType.DOTD's ordinal; it is
 * built with a null uuid and zero timestamp.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public final class DotdItem extends NotificationItem {
    String title;
    String summary;
    String withDealPrice;
    String beforeDealPrice;
    String timeString;
    String imageUrl;

    @Override
    public final int getViewType() {
        return ViewType.DOTD.ordinal();
    }

    protected DotdItem() {
        super(null, 0L);
    }
}
