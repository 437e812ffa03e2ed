/*
 * Carries a news notification's title, display time text and module title, and reports
 * ViewType.NEWS's ordinal; the class is not final, so getViewType can be overridden.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import androidx.annotation.NonNull;

import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationAdapter.ViewType;

public class NewsItem extends NotificationItem {
    public final String title;
    public final String timeString;
    final String moduleTitle;

    public NewsItem(
            @NonNull String uuid,
            @NonNull String newsTitle,
            long timestamp,
            @NonNull String timeString,
            @NonNull String newsType) {
        super(uuid, timestamp);
        this.title = newsTitle;
        this.timeString = timeString;
        // The constructor's newsType argument is stored as the module title shown in the row.
        this.moduleTitle = newsType;
    }

    @Override
    public int getViewType() {
        return ViewType.NEWS.ordinal();
    }
}
