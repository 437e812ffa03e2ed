package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Other apps ask for, or hand over, the shared "fsc" cookie through the ordered cookie broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDataReceiverTest {

    @Before
    @After
    public void forgetTheStoreAndSessionOfThisApplication() throws Exception {
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Sends the cookie broadcast as another app does and returns the answer the receivers left. */
    private static Bundle ask(Application app, String cookieName, String cookieValue) {
        Bundle extras = new Bundle();
        if (cookieName != null) {
            extras.putString("cn", cookieName);
        }
        if (cookieValue != null) {
            extras.putString("cv", cookieValue);
        }
        Bundle[] answer = new Bundle[1];
        app.sendOrderedBroadcast(new Intent("com.yahoo.android.account.cookie"), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultExtras(true);
            }
        }, null, Activity.RESULT_OK, null, extras);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void answersTheStoredCookieToAnAppThatHasNoneAndIgnoresOthers() {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixUtils.LockPrefs.putPackageString(app, "fsc", "FS=stored");

        assertEquals("FS=stored", ask(app, "fsc", null).getString("fsc"));

        // A cookie handed over is kept only for the shared account type; this app's own type keeps its cookie.
        assertFalse(ask(app, "fsc", "FS=other").containsKey("fsc"));
        assertEquals("FS=stored", AccountStore.from(app).getStoredFsc());

        // Another cookie name, or none, is not answered.
        assertFalse(ask(app, "other", null).containsKey("fsc"));
        assertFalse(ask(app, null, null).containsKey("fsc"));
    }
}
