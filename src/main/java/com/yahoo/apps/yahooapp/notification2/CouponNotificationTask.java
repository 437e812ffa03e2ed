/*
 * Action that posts an expiring-coupons notification. The counts are read from two IntRef holders
 * when run() executes, so they must already be filled when it runs. If the first count is
 * positive, it builds a pluralised message and a CouponMoreActivity intent with its parent back
 * stack. It then publishes the notification through NotificationHelper.Companion and tracks the
 * receipt.
 */
package com.yahoo.apps.yahooapp.notification2;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.ViewUtils2;
import com.yahoo.apps.yahooapp.view.coupon.morescreen.CouponMoreActivity;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;


public final class CouponNotificationTask implements Action {
  /**
   * These are mutable holders, not copies; run() sees whatever values they hold when it executes.
   */
  final Ref.IntRef inboxCount;
  final Context appContext;
  final Ref.IntRef grouponCount;
  final String topic;
  final String shadowMetaMid;
  final String publishTime;

  public CouponNotificationTask(Ref.IntRef ref2, Context context, Ref.IntRef ref3, String str, String str2, String str3) {
    inboxCount = ref2;
    appContext = context;
    grouponCount = ref3;
    topic = str;
    shadowMetaMid = str2;
    publishTime = str3;
  }

  @Override
  public final void run() {
    // No notification is posted when the inbox count is zero or negative, even if the second count
    // is positive.
    if (inboxCount.element > 0) {
      int inboxCouponCount = inboxCount.element;
      int localCouponCount = grouponCount.element;
      String message;
      // Inbox 3 with second count 0 uses inbox_coupon_only with quantity 3. Inbox 2 with second
      // count 1 joins the inbox_coupon_mix and local_coupon strings directly, with no separator
      // added here.
      if (localCouponCount == 0) {
        message = appContext.getResources()
            .getQuantityString(R.plurals.inbox_coupon_only, inboxCouponCount, Integer.valueOf(inboxCouponCount));
        Intrinsics.checkExpressionValueIsNotNull(message, "context.resources.getQua\u2026nCount, inboxCouponCount)");
      } else {
        message = appContext.getResources()
            .getQuantityString(R.plurals.inbox_coupon_mix, inboxCouponCount, Integer.valueOf(inboxCouponCount))
            + appContext.getResources()
            .getQuantityString(R.plurals.local_coupon, localCouponCount, Integer.valueOf(localCouponCount));
      }
      String title = appContext.getResources().getString(R.string.coupon_notification_title);
      Intent intent = new Intent(appContext, CouponMoreActivity.class);
      intent.putExtra("notification_msg", message);
      intent.putExtra("notification_topic", topic);
      intent.putExtra("notification_shadowfax_meta_mid", shadowMetaMid);
      intent.putExtra("notification_publish_time", publishTime);
      Intent sessionIntent = ViewUtils2.putSessionAttribution(intent, com.quatador.mobile.analytics.SessionEnums.SessionType.NOTIFICATION,
          "Expiring Coupons");
      TaskStackBuilder builder = TaskStackBuilder.create(appContext);
      builder.addNextIntentWithParentStack(sessionIntent);
      // The ID and request code here are constants rather than taken from the payload, so every
      // coupon notification uses the same pair.
      NotificationHelper.Companion.publishNotification(appContext, 2000, topic, title, message, null,
          builder.getPendingIntent(0, 134217728));
      // There is no article, so the article ID is null; the format is "text" because no image is
      // passed when publishing.
      NotificationHelper.Companion.trackNotificationReceived(shadowMetaMid, null, message, "Expiring Coupons", "text", topic, publishTime);
    }
  }
}
