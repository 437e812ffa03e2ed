/*
 * Base for notification center entries, holding uuid and timestamp plus a view type that
 * NotificationAdapter matches against ViewType ordinals.
 */
package com.yahoo.apps.yahooapp.view.notificationcenter;

import org.jetbrains.annotations.NotNull;

public abstract class NotificationItem {
    public final String uuid;
    final long timestamp;

    public NotificationItem(@NotNull String uuid, long timestamp) {
        this.uuid = uuid;
        this.timestamp = timestamp;
    }

    public abstract int getViewType();
}
