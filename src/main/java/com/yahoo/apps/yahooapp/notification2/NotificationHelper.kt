/*
 * Provides shared notification plumbing: a small duplicate filter, crash logging of malformed
 * pushes, posting a notification with an optional large image, and analytics events for receipt,
 * taps and permission state. Callers register a content uuid first; the hash that registerUuid
 * returns becomes the id publishNotification posts under, and -1 means the uuid was already seen.
 * The only mutable shared state is recentUuidHashes, a rolling list in the companion that lasts as
 * long as the process. Permission status reports are throttled by a timestamp kept in
 * SharedPreferences.
 */
package com.yahoo.apps.yahooapp.notification2

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.quatador.mobile.analytics.AnalyticsTypes
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.analytics.Analytics
import com.yahoo.apps.yahooapp.util.DateTimeUtils
import com.yahoo.apps.yahooapp.util.NotificationConstants
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.logging.Log
import kotlin.concurrent.thread

open class NotificationHelper {

    /**
     * Wraps failure text so it can be handed to the crash manager as a handled exception.
     */
    class NotificationException(message: String) : Exception(message)

    companion object {

        /**
         * Hashes of the most recently registered uuids, oldest first; only hashes are kept, so two
         * distinct uuids with equal String.hashCode values count as one.
         */
        private val recentUuidHashes = mutableListOf<Int>()
        val contentUuidKey: String = "contentUUID"
        val bodyKey: String = "body"

        /**
         * Sends notification_received; pstaid and msg_sent_time are added only when non-empty, so
         * null and "" both leave them out, while the other five fields are always sent.
         */
        fun trackNotificationReceived(msgID:String,
                                      pstaid: String?,
                                      msgText: String,
                                      msgType: String,
                                      msgFormat: String,
                                      msgTopic: String,
                                      msgSentTime: String?) {

            val event = Analytics.event("notification_received", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
            event.param("msg_id",msgID)
                    .param("msg_txt",msgText)
                    .param("msg_type",msgType)
                    .param("msg_format",msgFormat)
                    .param("msg_topic",msgTopic)

            if (!TextUtils.isEmpty(pstaid)) {
                event.param("pstaid", pstaid)
            }
            if (!TextUtils.isEmpty(msgSentTime)) {
                event.param("msg_sent_time", msgSentTime)
            }
            event.send()
        }

        /**
         * Same shape as trackNotificationReceived but for a tap: a null text, type, format or
         * topic is sent as an empty string, and msg_action is passed through as given.
         */
        fun trackNotificationEngaged(msgID:String,
                                     pstaid: String?,
                                     msgText: String?,
                                     msgType: String?,
                                     msgAction: String?,
                                     msgFormat: String?,
                                     msgTopic: String?,
                                     msgSentTime: String?) {

            val event = Analytics.event("notification_engaged", AnalyticsTypes.EventTrigger.TAP)
            event.param("msg_id",msgID)
                    .param("msg_txt",msgText ?: "")
                    .param("msg_type",msgType ?: "")
                    .param("msg_action",msgAction)
                    .param("msg_format",msgFormat ?: "")
                    .param("msg_topic",msgTopic ?: "")

            if (!TextUtils.isEmpty(pstaid)) {
                event.param("pstaid", pstaid)
            }
            if (!TextUtils.isEmpty(msgSentTime)) {
                event.param("msg_sent_time", msgSentTime)
            }
            event.send()
        }

        /**
         * Per-topic status event used only by reportPermissionStatus; the Boolean is sent as yes
         * or no.
         */
        private fun trackPermissionStatus(msgTopic: String?, notificationOn: Boolean) {

            val event = Analytics.event("notification_permission_status", AnalyticsTypes.EventTrigger.TAP)
            event.param("msg_topic",msgTopic)
                .param("msg_overall_permission",toYesNo(notificationOn))
            event.send()
        }

        /**
         * Takes the same parameters as trackPermissionStatus but sends them under
         * notification_permission_changed.
         */
        fun trackPermissionChanged(msgTopic: String, notificationOn: Boolean) {

            val event = Analytics.event("notification_permission_changed", AnalyticsTypes.EventTrigger.TAP)
            event.param("msg_topic",msgTopic)
                    .param("msg_overall_permission",toYesNo(notificationOn))
            event.send()
        }

        /**
         * Example: registering A, B, C, D, E and F leaves B through F, so A is accepted again
         * while F returns -1 and is logged. The new hash is added before trimming, so the list
         * holds at most five after each call.
         */
        fun registerUuid(uuid: String, channelID: String): Int {
            val hashCode = uuid.hashCode()
            if (recentUuidHashes.contains(hashCode)) {
                logBadPayload(channelID, "duplicate notification. channel: $channelID, uuid: $uuid")
                return -1
            }

            recentUuidHashes.add(hashCode)
            if (recentUuidHashes.size > 5) {
                recentUuidHashes.removeAt(0)
            }

            return hashCode
        }

        /**
         * Each bad field goes both to the crash manager as a handled exception and to the error
         * log; registerUuid reuses this with a whole sentence in place of a field name.
         */
        fun logBadPayload(channelID: String, field: String) {
            val exceptionMsg = "Bad payload in $channelID push notification, field : $field"
            YCrashManager.logHandledException(Exception(exceptionMsg))
            Log.error("NotificationHelper", exceptionMsg)
        }

        fun publishNotification(
            context: Context,
            notificationId: Int,
            channelID: String,
            title: String?,
            message: String?,
            imageUrl: String?,
            contentIntent: PendingIntent?) {

            // The outer try covers only creating and starting the thread. The body runs later on
            // that thread, so exceptions outside the inner image block are not caught here. A
            // separate thread is needed because futureTarget.get() blocks until Glide finishes
            // loading.
            try {
                thread(start = true) {
                    // Build the notification
                    val builder = NotificationCompat.Builder(context, channelID)
                            .setAutoCancel(true)
                            .setContentText(message)
                            .setContentTitle(title)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setChannelId(channelID)
                            .setContentIntent(contentIntent)

                    var hasBigPicture = false
                    var futureTarget: FutureTarget<Bitmap>? = null
                    if (!imageUrl.isNullOrEmpty()) {
                        try {
                            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val display = windowManager.defaultDisplay
                            val metrics = DisplayMetrics()
                            display.getMetrics(metrics)

                            // The image is requested at full screen width and half that height,
                            // e.g. 1080 by 540 pixels on a 1080-pixel-wide display.
                            futureTarget = Glide.with(context).asBitmap().load(imageUrl).submit(metrics.widthPixels, metrics.widthPixels/2)
                            val bitmap: Bitmap? = futureTarget.get()
                            if (bitmap != null) {
                                builder.setStyle(NotificationCompat.BigPictureStyle()
                                        .bigPicture(bitmap)
                                        .setBigContentTitle(title)
                                        .setSummaryText(message))
                                hasBigPicture = true
                            }
                        } catch (e: Exception) {
                            // Any load or decode failure is only logged and leaves hasBigPicture
                            // false, so the text style below is used instead.
                            YCrashManager.logHandledException(NotificationException("NotificationHelper - imageUrl load exception: ${e.localizedMessage}"))
                        }
                    }

                    if (!hasBigPicture) {
                        // Fall back to a big text style when no picture could be loaded
                        builder.setStyle(NotificationCompat.BigTextStyle()
                                .setBigContentTitle(title)
                                .bigText(message))
                    }

                    // Show the notification
                    val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Posting with an id that is already showing replaces that notification; here
                    // the ids are uuid hashes from registerUuid.
                    notificationManager.notify(notificationId, builder.build())
                    if (futureTarget != null) {
                        // The Glide request is cleared only after notify, so the bitmap is still
                        // held while the notification is built and posted.
                        Glide.with(context).clear(futureTarget)
                    }
                }
            } catch (e: Exception) {
                YCrashManager.logHandledException(NotificationException("NotificationHelper - publishNotification exception: ${e.localizedMessage}"))
            }
        }

        /**
         * Sends one status event for each of nine topic switches when DateTimeUtils judges the
         * last report a day old. A missing timestamp reads as 0, and the new time is stored only
         * after every event is sent, with commit writing synchronously.
         */
        fun reportPermissionStatus(context: Context) {
            val sharedPreferences = context.getSharedPreferences("YahooAppNotificationPrefs", Context.MODE_PRIVATE)

            val lastReported = sharedPreferences.getLong("notification_last_reported", 0)

            if (DateTimeUtils.isOlderThanADay(lastReported)) {
                trackPermissionStatus("breaking_news", isPreferenceEnabled(sharedPreferences, "notification_breaking_news"))
                trackPermissionStatus("top_story", isPreferenceEnabled(sharedPreferences, NotificationConstants.topStoryNotificationKey))
                trackPermissionStatus("need_to_know", isPreferenceEnabled(sharedPreferences, "notification_need_to_know_news"))
                trackPermissionStatus("just_for_you", isPreferenceEnabled(sharedPreferences, "notification_just_for_you_news"))
                trackPermissionStatus("yahooapp/expiring-coupon", isPreferenceEnabled(sharedPreferences, "notification_coupon"))
                trackPermissionStatus("frontpage_dealoftheday_app", isPreferenceEnabled(sharedPreferences, "notification_deal_of_the_day"))
                trackPermissionStatus("frontpage_videooftheday_app", isPreferenceEnabled(sharedPreferences, "notification_video_of_the_day"))
                trackPermissionStatus("frontpage_morningbrief_app", isPreferenceEnabled(sharedPreferences, "notification_icymi"))
                trackPermissionStatus("frontpage_specialcoverage_app", isPreferenceEnabled(sharedPreferences, "notification_special_coverage"))

                val editor = sharedPreferences.edit()
                editor.putLong("notification_last_reported", System.currentTimeMillis())
                editor.commit()
            }
        }

        /**
         * A key that was never written counts as off.
         */
        fun isPreferenceEnabled(sharedPreferences: SharedPreferences, key: String?): Boolean {
            return sharedPreferences.getBoolean(key, false)
        }

        private fun toYesNo(bool: Boolean): String {
            return if (bool) "yes" else "no"
        }
    }
}
