/*
 * Runs the app's main screen against a local privacy server. A trap the server reports for the
 * device must make the next foregrounding open TrapActivity with the trap's URL, and once the trap
 * is cleared no further TrapActivity may start. The privacy network client's singleton is reached
 * by reflection to point its overrideUrl at the server, and the default HTTPS socket factory is
 * swapped for one from the server's client context. Both are restored in finally.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import privacyserver.PrivacyServer;

/** A trap that the privacy check of a screen's start reports opens the trap screen over it. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTrapTest {
    @ClassRule public static final LocalContentServer content = new LocalContentServer();

    @Test
    public void aTrapThePrivacyCheckReportsOpensTheTrapScreen() throws Exception {
        PrivacyServer privacy = PrivacyServer.start();
        // Kept so that the platform factory is put back in finally, even when an assertion fails.
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        Method instance = Class.forName("com.quatador.mobile.privacy.PrivacyNetworkClient").getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        Object client = instance.invoke(null);
        Field override = client.getClass().getDeclaredField("overrideUrl");
        override.setAccessible(true);
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(privacy.clientContext().getSocketFactory());
            override.set(client, new URL(privacy.url("/consentRecord")));
            // The signed-out reader's check goes without an Authorization: the device's record.
            privacy.records.put("device", new JSONObject().put("isGDPRJurisdiction", "false"));
            LocalContentServer.startWorkManager();
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            LocalContentServer.settle(1000);
            // Drains the intents queued by the first start, so the later loops see only starts
            // caused by the restart.
            while (shadowOf(main.get()).getNextStartedActivity() != null) {
                // what the first start opened
            }

            privacy.traps.put("device", "https://127.0.0.1/trap/consent");
            // Taking the screen from pause through resume counts as a new start, which runs the
            // privacy check again.
            main.pause().stop().start().resume();
            Intent trap = null;
            // Polls up to 50 rounds of 100 ms. The inner loop drains queued intents until one
            // names TrapActivity, skipping the rest, including intents without a component.
            for (int i = 0; i < 50 && trap == null; i++) {
                LocalContentServer.settle(100);
                for (Intent next; trap == null && (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                    trap = TrapActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()) ? next : null;
                }
            }
            assertNotNull(trap);
            assertEquals("https://127.0.0.1/trap/consent", trap.getStringExtra("url"));
            assertEquals("privacy", trap.getStringExtra("trapType"));

            // Once the reader has answered the trap's page, the server has none pending: leaving the trap screen checks
            // again, and the next start opens no trap.
            privacy.traps.remove("device");
            // The trap is removed from the server first, so the check that follows leaving the
            // trap screen finds none pending.
            Robolectric.buildActivity(TrapActivity.class, trap).setup().get().onBackPressed();
            LocalContentServer.settle(1000);
            main.pause().stop().start().resume();
            // Nothing ends this wait early: all 20 rounds run and every started intent is checked,
            // so a TrapActivity start within about two seconds fails the test.
            for (int i = 0; i < 20; i++) {
                LocalContentServer.settle(100);
                for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
                    assertNotEquals(TrapActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
                }
            }
        } finally {
            // Both overrides are process-wide and would otherwise send later tests to a stopped
            // server.
            override.set(client, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(platform);
            privacy.stop();
            LocalContentServer.dropSignInSingletons();
        }
    }
}
