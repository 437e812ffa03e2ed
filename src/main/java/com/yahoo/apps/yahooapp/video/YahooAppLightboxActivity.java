package com.yahoo.apps.yahooapp.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yahoo.apps.yahooapp.notification2.NotificationHelper;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * Lightbox activity that handles launches from a notification. In onCreate, a notification extra
 * sets a flag and, when a message id is present, reports engagement with the notification's
 * fields. The first onResume after that records a cold start and clears the flag, so later resumes
 * report nothing. On back, when this activity is the task root, it opens MainActivity and
 * finishes.
 */
public final class YahooAppLightboxActivity extends LightboxActivity {
    public static final Companion Companion = new Companion((byte) 0);
    private boolean notificationLaunched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the message extra's presence is checked; the other extras may be null and are
        // passed on as they are.
        if ((getIntent() != null) && getIntent().hasExtra("notification_msg")) {
            notificationLaunched = true;
            String msg = getIntent().getStringExtra("notification_msg");
            String topic = getIntent().getStringExtra("notification_topic");
            String msgID = getIntent().getStringExtra("notification_shadowfax_meta_mid");
            String timeStamp = getIntent().getStringExtra("notification_publish_time");
            String guid = getIntent().getStringExtra("notification_uuid");
            String format = getIntent().getStringExtra("notification_format");
            // Engagement is reported only when the message id is non-empty, but the cold-start
            // report still runs because the flag is already set.
            if (!TextUtils.isEmpty(msgID)) {
                NotificationHelper.Companion.trackNotificationEngaged(msgID, guid, msg, "Video of the Day", "open", format,
                        topic, timeStamp);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notificationLaunched) {
            // Uses elapsedRealtime, which counts time since boot including sleep, as the timestamp
            // for the cold start.
            com.quatador.mobile.analytics.performance.PerformanceUtil.INSTANCE.trackColdStart(SystemClock.elapsedRealtime(), "YahooAppLightboxActivity");
            notificationLaunched = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this screen is the task root, MainActivity is started before
        // finishing.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
