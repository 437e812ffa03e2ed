/*
 * Holds a notification DAO, a notification-center API and an InsightsRepository helper in public
 * fields that NotificationCenterRepositoryFactory assigns; it adds nothing else to BaseRepository.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.remote.service.NotificationCenterApiService;

public final class NotificationCenterRepository extends BaseRepository {
    public NotificationDao notificationDao;
    public NotificationCenterApiService notificationApi;
    public InsightsRepository notificationHelper;
}
