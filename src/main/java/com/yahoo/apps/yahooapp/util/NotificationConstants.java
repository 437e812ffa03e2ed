package com.yahoo.apps.yahooapp.util;

/**
 * Preference keys of the notification settings. The top-story switch is stored under its own
 * key beside notification_breaking_news, notification_need_to_know_news and the others.
 */
public final class NotificationConstants {

    public static final NotificationConstants INSTANCE = new NotificationConstants();

    public static final String topStoryNotificationKey = "notification_top_story";

    private NotificationConstants() {
    }

    public static String getTopStoryNotificationKey() {
        return topStoryNotificationKey;
    }
}
