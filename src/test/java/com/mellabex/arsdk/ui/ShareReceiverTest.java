/*
 * Checks that the share receiver logs one arShareContent analytics event for each share whose
 * chooser reports a target, catching events with a lambda installed as AnalyticsManager's event
 * logger. The chosen() helper builds the receiver intent from a share type, optional text and an
 * optional chosen component. An arTriggered event for "exp-42" is logged before the receiver runs,
 * and the first payload is asserted to carry that id as exp_id. tearDown clears the logger after
 * each test.
 */
package com.mellabex.arsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.mellabex.arsdk.analytics.AnalyticsEvent;
import com.mellabex.arsdk.analytics.AnalyticsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The share chooser's callback logs which target took the experience's photo, video or link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareReceiverTest {
    /**
     * Filled by the logger lambda with the data map of each arShareContent event, in the order the
     * events are logged.
     */
    private final List<Map<String, ?>> shares = new ArrayList<>();

    @After
    public void tearDown() {
        // The logger is static state in AnalyticsManager, so clearing it stops this test's lambda
        // from catching events logged by later tests.
        AnalyticsManager.setEventLogger(null);
    }

    // The intent the experience builds for the chooser, with the target the chooser adds.
    private Intent chosen(String type, String text, String target) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShareReceiver.class).putExtra("share_type", type);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // A null target leaves out EXTRA_CHOSEN_COMPONENT, which models a dismissed chooser.
        if (target != null) {
            intent.putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", target));
        }
        return intent;
    }

    @Test
    public void logsTheChosenTargetOfEachShare() {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager.setEventLogger((event, uid, data) -> {
            if (event == AnalyticsEvent.arShareContent) {
                shares.add(data);
            }
        });
        // The share payload is asserted to carry exp_id "exp-42", and this is the only place the
        // id is given, so this call has to come before the receiver runs.
        AnalyticsManager.logEvent(AnalyticsEvent.arTriggered, "exp-42");

        ShareReceiver receiver = new ShareReceiver();
        receiver.onReceive(app, chosen("url", "https://example.com/ar/exp-42", "com.example.chat.ShareActivity"));
        // An image share with extra text, asserted below to log no share_url.
        receiver.onReceive(app, chosen("image", "ignored for images", "com.example.chat.PhotoActivity"));
        // The chooser was dismissed: no target, nothing logged.
        receiver.onReceive(app, chosen("video", null, null));

        // Three intents were sent and two were logged; the one without a target is the one
        // missing.
        assertEquals(2, shares.size());
        assertEquals("url", shares.get(0).get("share_type"));
        assertEquals("com.example.chat.ShareActivity", shares.get(0).get("share_target"));
        assertEquals("https://example.com/ar/exp-42", shares.get(0).get("share_url"));
        assertEquals("exp-42", shares.get(0).get("exp_id"));
        assertEquals("com.example.chat.PhotoActivity", shares.get(1).get("share_target"));
        assertFalse(shares.get(1).containsKey("share_url"));
    }
}
