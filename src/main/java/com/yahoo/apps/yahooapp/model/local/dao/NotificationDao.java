/*
 * Declares saving notification-center entries, watching those published after a given time, and
 * clearing them all.
 */
package com.yahoo.apps.yahooapp.model.local.dao;

import com.yahoo.apps.yahooapp.model.local.entity.NotificationCenterEntity;

import io.reactivex.Flowable;

import java.util.List;

public interface NotificationDao {

    void insertNotifications(List<NotificationCenterEntity> list);

    Flowable<List<NotificationCenterEntity>> getNotificationsPublishedAfter(long date);

    void clearNotifications();
}
