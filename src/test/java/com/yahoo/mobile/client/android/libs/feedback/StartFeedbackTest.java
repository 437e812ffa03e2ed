/*
 * Checks that startFeedback, once an activity is attached to the shared FeedbackManager, launches
 * UserFeedbackActivity from that activity.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartFeedbackTest {

    @Test
    public void startFeedbackOpensTheFeedbackScreenOverTheAttachedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackManager manager = FeedbackManager.getInstance();
        manager.attachActivity(activity, false, "app");
        manager.startFeedback();
        // Robolectric records started intents instead of launching them, so the next one shows
        // which screen startFeedback asked for.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserFeedbackActivity.class.getName(), started.getComponent().getClassName());
        // The manager is shared across tests, so the activity is detached again at the end.
        manager.detachActivity(activity);
    }
}
