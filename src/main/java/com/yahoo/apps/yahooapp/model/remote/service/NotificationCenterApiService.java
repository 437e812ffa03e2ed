/*
 * Retrofit interface that GETs the app's notification history with query parameters from a map and
 * returns it once as an RxJava Single.
 */
package com.yahoo.apps.yahooapp.model.remote.service;

import com.yahoo.apps.yahooapp.model.remote.model.notificationcenter.NotificationResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

import java.util.Map;

public interface NotificationCenterApiService {

    NotificationCenterApiServiceHolder INSTANCE = NotificationCenterApiServiceHolder.INSTANCE;

    /**
     * The path starts with a slash, so it replaces any path in the base URL and is resolved from
     * the host root.
     */
    @Headers("Content-Type: application/json")
    @GET("/vibe/notification/app")
    Single<NotificationResponse> fetchNotificationHistory(@QueryMap Map<String, String> queryParams);

    final class NotificationCenterApiServiceHolder {

        static final NotificationCenterApiServiceHolder INSTANCE = new NotificationCenterApiServiceHolder();

        private NotificationCenterApiServiceHolder() {
        }
    }
}
