/*
 * Turns a breaking-news push payload into a notification that opens the article. showBreakingNews
 * reads the JSON fields and drops the payload if plid is missing, or if both title and alert are
 * missing. Otherwise it derives an int ID with parseNotificationId and stores it in the shared
 * static BaseNotificationSender.notificationId. It then builds an Intent for NewsArticleActivity
 * with its parent back stack, publishes the notification through NotificationHelper.Companion, and
 * records the receipt for tracking. The topic used for publishing and the topic used for tracking
 * can differ.
 */
package com.yahoo.apps.yahooapp.notification2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.yahoo.apps.yahooapp.injection2.BasePrefetcher;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.common.NewsArticleActivity;


import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class BreakingNewsNotifier extends BaseNotificationSender {
  public static final BreakingNewsNotifier instance = new BreakingNewsNotifier();

  private BreakingNewsNotifier() {}

  /**
   * Every object argument must be non-null; the Kotlin intrinsic checks throw immediately
   * otherwise.
   */
  public static void showBreakingNews(Context context, JSONObject info,
          String channelID, String shadowfaxMetaMid,
          BasePrefetcher baseNewsRepository) {
    String topicId = channelID;
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(info, "info");
    Intrinsics.checkParameterIsNotNull(channelID, "channelID");
    Intrinsics.checkParameterIsNotNull(shadowfaxMetaMid, "shadowfaxMetaMid");
    Intrinsics.checkParameterIsNotNull(baseNewsRepository, "baseNewsRepository");
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(info, "info");
    Intrinsics.checkParameterIsNotNull(channelID, "channelID");
    Intrinsics.checkParameterIsNotNull(shadowfaxMetaMid, "shadowfaxMetaMid");
    Intrinsics.checkParameterIsNotNull("Aol Breaking News", "sessionName");
    String optTitle = info.optString("title");
    // A missing title becomes an empty string, so the length checks below never see null.
    String title = optTitle == null ? "" : optTitle;
    String alert = info.optString("alert");
    String plid = info.optString("plid");
    String imageUrl = info.optString("image_url");
    String publishTime = info.optString("published_on");
    String payloadNotificationID = info.optString("plid");
    String payloadType = info.optString("type");
    if (TextUtils.isEmpty(payloadNotificationID)) {
      payloadNotificationID = shadowfaxMetaMid;
    }
    // Without a plid there is no article UUID for the intent and no source for the ID, so the
    // payload is logged and dropped.
    if (plid == null || plid.length() == 0) {
      NotificationHelper.Companion.logBadPayload(channelID, "plid");
      return;
    }
    // The payload is dropped only when title and alert are both empty. For example, title "" with
    // alert "Storm" continues on.
    if (title.length() == 0) {
      if (alert == null || alert.length() == 0) {
        NotificationHelper.Companion.logBadPayload(channelID, "title");
        NotificationHelper.Companion.logBadPayload(channelID, "alert");
        return;
      }
    }
    // A non-numeric plid uses its hash code as the ID, and a plid of "-1" shows nothing. For plid "12345",
    // 12345 becomes both the notification ID and the PendingIntent request code.
    if ((BaseNotificationSender.notificationId = parseNotificationId(plid)) != -1) {
      // After the earlier guard, at most one of these two logs can fire; the notification is still
      // shown with whichever text exists.
      if (title.length() == 0) {
        NotificationHelper.Companion.logBadPayload(channelID, "title");
      }
      if (alert == null || alert.length() == 0) {
        NotificationHelper.Companion.logBadPayload(channelID, "alert");
      }
      Intrinsics.checkExpressionValueIsNotNull(imageUrl, "imageUrl");
      // Any non-empty image_url makes the format "image". The same value goes into the intent
      // extras and into tracking.
      String notificationFormat = imageUrl.length() == 0 ? "text" : "image";
      // The personalised channel is published under "just_for_you"; every other channel publishes
      // under its own ID.
      String notificationTopic = Intrinsics.areEqual("frontpage_ml_app", channelID) ? "just_for_you" : topicId;
      int notificationId2 = BaseNotificationSender.notificationId;
      Intrinsics.checkExpressionValueIsNotNull(payloadNotificationID, "payloadNotificationID");
      Intrinsics.checkExpressionValueIsNotNull(publishTime, "publishTime");
      // The extras carry the article UUID plus the payload's tracking metadata: title, channel,
      // payload ID, publish time, session name and format.
      Intent articleIntent = new Intent(context, NewsArticleActivity.class);
      articleIntent.putExtra("news_article_uuid", plid);
      articleIntent.putExtra("notification_msg", title);
      articleIntent.putExtra("notification_topic", channelID);
      articleIntent.putExtra("notification_shadowfax_meta_mid", payloadNotificationID);
      articleIntent.putExtra("notification_publish_time", publishTime);
      articleIntent.putExtra("notification_type", "Aol Breaking News");
      articleIntent.putExtra("notification_format", notificationFormat);
      // putSessionAttribution returns the intent used from here on, so the extras above must be
      // set before this call.
      Intent articleIntent2 = ViewUtils2.putSessionAttribution(articleIntent,
          com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION, "Aol Breaking News");
      // addNextIntentWithParentStack also adds the activity's declared parent, so Back from the
      // article returns into the app instead of leaving it.
      TaskStackBuilder builder = TaskStackBuilder.create(context);
      builder.addNextIntentWithParentStack(articleIntent2);
      NotificationHelper.Companion.publishNotification(context, notificationId2, notificationTopic, title, alert, imageUrl,
          builder.getPendingIntent(BaseNotificationSender.notificationId, 134217728));
      // The payload type only replaces the channel as topic outside the personalised feed
      if (!TextUtils.isEmpty(payloadType) && !Intrinsics.areEqual("frontpage_ml_app", channelID)) {
        topicId = payloadType;
      }
      Intrinsics.checkExpressionValueIsNotNull(topicId, "topicId");
      // Tracking uses topicId, which may have been replaced by the payload type, while publishing
      // used notificationTopic worked out earlier.
      NotificationHelper.Companion.trackNotificationReceived(payloadNotificationID, plid, title, "Aol Breaking News",
          notificationFormat, topicId, publishTime);
    }
  }

  /**
   * Turns plid into an int. Decimal text parses directly, while other text, including values that
   * overflow int such as "99999999999", falls back to String.hashCode. Hash IDs can be negative
   * and can collide.
   */
  private static int parseNotificationId(String plid) {
    try {
      return Integer.parseInt(plid);
    } catch (NumberFormatException e) {
      // For example, "abc" gives 97*31*31 + 98*31 + 99 = 96354.
      return plid.hashCode();
    }
  }
}
