/*
 * Registers one filter rule through FcmSdk, then feeds two remote messages to the
 * FlurryFCMNotification singleton and checks which of them reach the rule's callback. The rule
 * matches when the data key appIdentifier equals filter-test-app, and its callback records the
 * message's id, so the list of received ids shows which messages passed the filter. FcmSdk keeps a
 * process-wide static instance, so the method run after each test clears that field by reflection.
 */
package com.quatador.mobile.shadowfax;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.flurry.android.marketing.core.FlurryFCMNotification;
import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.filter.FcmSdk;
import com.quatador.mobile.shadowfax.filter.FilterRule;
import com.quatador.mobile.shadowfax.filter.FilterSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message from the push service reaches the callback of the filter the app registers through
 * the push module, and a message meant for another app's filter does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageFilterTest {

    @After
    public void reset() throws Exception {
        // Nulling the static instance makes the next test's getInstance build FcmSdk for its own
        // application instead of reusing this one.
        Field instance = FcmSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aMessageReachesOnlyTheFilterItMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        FilterRule rule = new FilterRule().addNextPath("appIdentifier").setEqualValue("filter-test-app");
        rule.setCallback(message -> received.add(message.getData().get("id")));
        // The URI at port 1 of the loopback address is only needed to create the registration; the
        // assertion looks only at filter callbacks.
        FcmSdk.getInstance(app).createRegistration(new FilterSet.Builder().addFilter(rule).build(),
                new UriHolder(Uri.parse("http://127.0.0.1:1/push/")));

        // m1 carries appIdentifier another-app, so the rule's equality check fails and the
        // callback must not run; m2 matches, which gives the expected list [m2].
        FlurryFCMNotification.getInstance().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("appIdentifier", "another-app").addData("id", "m1").build());
        FlurryFCMNotification.getInstance().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("appIdentifier", "filter-test-app").addData("id", "m2").build());

        assertEquals(Collections.singletonList("m2"), received);
    }
}
