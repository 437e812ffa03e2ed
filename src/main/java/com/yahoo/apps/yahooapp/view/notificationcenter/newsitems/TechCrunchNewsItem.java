/*
 * A notification-center news item that adds a category string and reports the TECHCRUNCH_NEWS view
 * type, which the adapter uses to choose this item's layout.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter.newsitems;

import com.yahoo.apps.yahooapp.view.notificationcenter.NewsItem;
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class TechCrunchNewsItem extends NewsItem {
    final String category;

    public TechCrunchNewsItem(String uuid, String newsTitle, String techcrunchCategory, long timestampMillis, String timestamp, String newsType) {
        super(uuid, newsTitle, timestampMillis, timestamp, newsType);
        // These null checks run only after the superclass constructor has taken the values, so a
        // null argument throws after the base fields are already set.
        Intrinsics.checkParameterIsNotNull(uuid, "uuid");
        Intrinsics.checkParameterIsNotNull(newsTitle, "newsTitle");
        Intrinsics.checkParameterIsNotNull(techcrunchCategory, "techcrunchCategory");
        Intrinsics.checkParameterIsNotNull(timestamp, "timestamp");
        Intrinsics.checkParameterIsNotNull(newsType, "newsType");
        category = techcrunchCategory;
    }

    @Override
    public final int getViewType() {
        return NotificationAdapter.ViewType.TECHCRUNCH_NEWS.ordinal();
    }
}
