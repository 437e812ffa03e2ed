/*
 * Handles top-story notifications by delegating to NewsNotificationHelper.Companion.
 * showTopStoryNotification checks its arguments, then passes the payload on with the session name
 * "Top Story". createChannel builds a channel with ID "top_story", reading its name and
 * description from string resources.
 */
package com.yahoo.apps.yahooapp.notification2;

import android.app.NotificationChannel;
import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.injection2.BasePrefetcher;


import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class TopStoryNotifier extends NewsNotificationHelper {
  public static final TopStoryActions tag = new TopStoryActions((byte) 0);

  public static final class TopStoryActions {
    private TopStoryActions() {
    }

    public TopStoryActions(byte b) {
      this();
    }

    /**
     * Any Throwable from showArticleNotification reaches the caller unchanged. All five arguments
     * must be non-null, or the intrinsic checks throw before anything is shown.
     */
    public static void showTopStoryNotification(Context context, JSONObject info, String channelID,
        String shadowfaxMetaMid, BasePrefetcher baseNewsRepository) throws Throwable {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(info, "info");
      Intrinsics.checkParameterIsNotNull(channelID, "channelID");
      Intrinsics.checkParameterIsNotNull(shadowfaxMetaMid, "shadowfaxMetaMid");
      Intrinsics.checkParameterIsNotNull(baseNewsRepository, "baseNewsRepository");
      NewsNotificationHelper.Companion.showArticleNotification(context, info, channelID, shadowfaxMetaMid, "Top Story", baseNewsRepository);
    }

    /**
     * Name and description come from resources, so they follow the device locale. The channel ID
     * stays the fixed "top_story".
     */
    public static NotificationChannel createChannel(Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      String string = context.getResources().getString(R.string.top_story_channel_name);
      Intrinsics.checkExpressionValueIsNotNull(string, "context.resources.getStr…g.top_story_channel_name)");
      String string2 = context.getResources().getString(R.string.top_story_channel_description);
      Intrinsics.checkExpressionValueIsNotNull(string2, "context.resources.getStr…tory_channel_description)");
      return NewsNotificationHelper.Companion.createNotificationChannel("top_story", string, string2);
    }
  }
}
