package com.yahoo.apps.yahooapp.view.notificationcenter.newsitems;

import com.yahoo.apps.yahooapp.view.notificationcenter.NewsItem2;
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter;

import e.g.b.k_2;

/**
 * News item that also carries a TechCrunch category.
 */
public final class TechCrunchNewsItem extends NewsItem2 {
    final String category;

    public TechCrunchNewsItem(String uuid, String newsTitle, String techcrunchCategory, long timestampMillis, String timestamp, String newsType) {
        super(uuid, newsTitle, timestampMillis, timestamp, newsType);
        k_2.b(uuid, "uuid");
        k_2.b(newsTitle, "newsTitle");
        k_2.b(techcrunchCategory, "techcrunchCategory");
        k_2.b(timestamp, "timestamp");
        k_2.b(newsType, "newsType");
        category = techcrunchCategory;
    }

    @Override
    public final int getViewType() {
        // This is the enum ordinal, so reordering NotificationAdapter.ViewType changes the value
        // returned here.
        return NotificationAdapter.ViewType.TECHCRUNCH_NEWS.ordinal();
    }
}
