/*
 * Turns an article push payload into a posted notification, an optional content prefetch and a
 * received event. showArticleNotification reads the payload JSON and fills a missing id and
 * publish time from the second JSON string. It rejects payloads with no uuid, or with neither
 * title nor body, and drops repeats through the inherited registerUuid. The uuid hash that
 * registerUuid returns is stored in the companion's notificationId field, and createContentIntent
 * reads it as the PendingIntent request code, so registration must happen before the intent is
 * built.
 */
package com.yahoo.apps.yahooapp.notification2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.TaskStackBuilder
import com.quatador.mobile.analytics.SessionEnums
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.injection2.BasePrefetcher
import com.yahoo.apps.yahooapp.util.ViewUtils2
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

open class NewsNotificationHelper : NotificationHelper() {

    companion object {
        /**
         * Holds the last value from registerUuid; inside showArticleNotification it must be
         * written as this.notificationId because a local String of the same name shadows it.
         */
        private var notificationId: Int = 0

        fun createNotificationChannel(channelId: String, name: String, description: String): NotificationChannel {
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
            channel.description = description
            return channel
        }

        fun showArticleNotification(
            context: Context,
            info: JSONObject,
            channelID: String,
            shadowfaxMetaMid: String,
            sessionName: String,
            prefetcher: BasePrefetcher?
        ) {
            // JSONObject.optString returns an empty string, not null, for a missing key, so the
            // emptiness checks below are what detect absent fields.
            val title = info.optString("title") ?: ""
            val body: String? = info.optString(bodyKey)
            val contentUUID: String? = info.optString(contentUuidKey)
            val image = info.optString("image")
            var publishTime = info.optString("publish_time")

            var notificationId = info.optString("notification_id")
            var category = info.optString("category")
            // The JSONObject constructor throws JSONException for text that isn't a JSON object,
            // and nothing here catches it, so a malformed string ends the whole call.
            val shadowFaxInfo = JSONObject(shadowfaxMetaMid)

            // Payload values win; nid and pTime from the second object are only fallbacks, and the
            // value stays empty when neither source has it.
            if (TextUtils.isEmpty(notificationId)) {
                notificationId = if (!TextUtils.isEmpty(shadowFaxInfo.optString("nid"))) shadowFaxInfo.optString("nid") else ""
            }

            if (TextUtils.isEmpty(publishTime)) {
                publishTime = if (!TextUtils.isEmpty(shadowFaxInfo.optString("pTime"))) shadowFaxInfo.optString("pTime") else ""
            }

            // A uuid is required because it drives deduplication, the tap target and the prefetch;
            // title and body may each be missing but not both, e.g. an empty title with body "x"
            // passes and is only logged below.
            if (contentUUID.isNullOrEmpty()) {
                logBadPayload(channelID, contentUuidKey)
                return
            } else if (title.isEmpty() && body.isNullOrEmpty()) {
                logBadPayload(channelID, "title")
                logBadPayload(channelID, bodyKey)
                return
            }

            this.notificationId = registerUuid(contentUUID, channelID)
            if (this.notificationId == -1) {
                // Don't trigger if this is a duplicate, already received this same uuid
                return
            }

            // We can handle empty bodies and titles, but we want to alert that they are missing
            if (title.isEmpty()) {
                logBadPayload(channelID, "title")
            }
            if (body.isNullOrEmpty()) {
                logBadPayload(channelID, bodyKey)
            }

            // Any non-empty image URL marks the message as an image, even if the bitmap later
            // fails to load in publishNotification.
            val msgFormat = if (image.isEmpty()) "text" else "image"
            // ML pushes are shown on the just_for_you channel
            val newAlertChannelId: String = if ("frontpage_ml_app" == channelID) "just_for_you" else channelID
            // The notification is posted on the remapped channel, while the content intent still
            // receives the original channelID as its topic.
            publishNotification(
                context,
                this.notificationId,
                newAlertChannelId,
                title,
                body,
                image,
                createContentIntent(
                    context,
                    contentUUID,
                    title,
                    channelID,
                    notificationId,
                    publishTime,
                    sessionName,
                    msgFormat)
            )

            if (prefetcher != null) {
                // Randomly delay the prefetch between 0 and notificationPrefetchDelay
                prefetchNotificationContent(contentUUID, prefetcher)
            }
            // Example: channel frontpage_ml_app with category sports reports frontpage_ml_app,
            // channel breaking_news with category sports reports sports, and an empty category
            // falls back to the channel.
            category = if (!TextUtils.isEmpty(category)) {
               if ("frontpage_ml_app" == channelID) channelID else category
            } else {
                channelID
            }
            trackNotificationReceived(
                notificationId,
                contentUUID,
                title,
                sessionName,
                msgFormat,
                category,
                publishTime
            )
        }

        /**
         * Opens NewsArticleActivity over its declared parent stack. The request code is the
         * companion's uuid hash, so with FLAG_UPDATE_CURRENT a later intent for the same hash
         * updates the earlier PendingIntent's extras instead of adding another.
         */
        private fun createContentIntent(
            context: Context,
            contentUUID: String,
            title: String,
            alertChannelId: String,
            shadowfaxMetaMid: String,
            publishTime: String,
            type: String,
            msgFormat: String
        ): PendingIntent? {
            // Create an Intent for the activity you want to start
            val action = Intent(context, NewsArticleActivity::class.java)
            action.putExtra("news_article_uuid", contentUUID)
            action.putExtra("notification_msg", title)
            action.putExtra("notification_topic", alertChannelId)
            // This extra receives the resolved notification id from showArticleNotification, and
            // notification_type receives the session name.
            action.putExtra("notification_shadowfax_meta_mid", shadowfaxMetaMid)
            action.putExtra("notification_publish_time", publishTime)
            action.putExtra("notification_type", type)
            action.putExtra("notification_format", msgFormat)

            val intent = ViewUtils2.putSessionAttribution(action, SessionEnums.SessionType.NOTIFICATION, type)

            // Create the stack builder and add the intent, which inflates the back stack
            val stackBuilder = TaskStackBuilder.create(context)
            stackBuilder.addNextIntentWithParentStack(intent)

            // Get the PendingIntent containing the entire back stack
            return stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * The fetch runs in GlobalScope on the IO dispatcher, so this returns at once and the job
         * is not tied to the caller's lifetime.
         */
        private fun prefetchNotificationContent(
            uuid: String,
            prefetcher: BasePrefetcher
        ) {
            val maxDelayMs = ComponentHolder.component.appConfig.notificationPrefetchDelay
            // With a configured maximum of 3000, the wait is drawn from 0 to 2999 ms; a maximum
            // below 1 is used as is, and delay returns at once for zero or less.
            val prefetchDelayMs = if (maxDelayMs >= 1) (0L until maxDelayMs).random() else maxDelayMs
            GlobalScope.launch(Dispatchers.IO) {
                Log.debug("NotificationHelper", "Prefetch: UUID: $uuid, Delay for $prefetchDelayMs ms before prefetch")
                delay(prefetchDelayMs)
                prefetcher.prefetchCategory(uuid)
            }
        }
    }
}
