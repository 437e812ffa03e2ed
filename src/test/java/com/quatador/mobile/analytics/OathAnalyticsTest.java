package com.quatador.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quatador.mobile.privacy.SessionProvider;
import com.yahoo.cookie.CookieProviderFactory;
import com.yahoo.i13n.I13nFactory;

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
 * Event logging as the app does it: the SDK is started through its builder, then screen views and
 * taps are logged; screen views reach the observers in order with their params, names with the
 * reserved "app_" prefix are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OathAnalyticsTest {

    /** The SDK's singletons hold this test's application: later tests start from none. */
    @After
    public void tearDown() throws Exception {
        for (Class<?> holder : new Class<?>[] {I13nFactory.class, CookieProviderFactory.class, SessionProvider.class,
                AnalyticsConfig.class, AnalyticsCore.class, Yi13nHolder.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Else the app's start in a later test finds the SDK started and starts no event service of its own.
        Field initialized = AnalyticsCore.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    @Test
    public void screenViewsReachObserversInOrderAndReservedNamesAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        OathAnalytics.with(app, "flurry-key", 1197L)
                .setFlavor(AnalyticsTypes.ServerFlavor.DOGFOOD)
                .initialize();
        final List<AnalyticsEvent> seen = new ArrayList<>();
        AnalyticsConfig.getInstance().addObserver((o, arg) -> seen.add((AnalyticsEvent) arg));

        OathAnalytics.logEvent("home_screen", AnalyticsTypes.EventType.SCREEN_VIEW, AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults().customParams(Collections.singletonMap("pt", "home")));
        OathAnalytics.logEvent("stream_tap", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.TAP,
                EventParamMap.withDefaults().userInteraction(true));
        OathAnalytics.logEvent("app_start", AnalyticsTypes.EventType.SCREEN_VIEW, AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults());
        OathAnalytics.logEvent("article_screen", AnalyticsTypes.EventType.SCREEN_VIEW, AnalyticsTypes.EventTrigger.SCREEN_VIEW,
                EventParamMap.withDefaults());

        assertEquals(2, seen.size());
        assertEquals("home_screen", seen.get(0).name);
        assertEquals("home", seen.get(0).params.get("pt"));
        assertEquals("article_screen", seen.get(1).name);
        assertTrue(seen.get(0).sequence < seen.get(1).sequence);
    }
}
