package com.yahoo.apps.yahooapp.view.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import java.net.ProxySelector;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The content server stand-in on a free port of 127.0.0.1 for each test. The app's base URLs
 * (127.0.0.1:8090) reach it through the default ProxySelector, which OkHttp reads when the app
 * builds its clients, at the Application's start: {@link Runner} installs it before then.
 */
public class ContentServerRule extends LocalContentServer {
    /** The Robolectric runner, with the proxy selector installed ahead of any Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            ProxySelector.setDefault(ROUTE);
        }
    }

    /** Runs the main looper while background work (database, network) posts back to it. */
    public static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
