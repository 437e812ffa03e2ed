/*
 * Robolectric tests of PrivacyCache's per-region consent record and of SessionProvider reading it
 * back. Before each test, a listener that appends every tracked event and error name to events
 * replaces the one the app's start installed, and SessionProvider's static instance is cleared.
 * After each test, both the events and the listener are cleared. Each test sets the region's
 * timestamps with setConsentTimestamps before reading, because a record past its expiry reads back
 * as null.
 */
package com.quatador.mobile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Privacy consent: the consent record a user's privacy request gets is cached per region, kept
 * until it expires, and rewritten only when it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyCacheTest {

    /**
     * Static, because the listener it feeds is static state; it is emptied after each test so
     * assertions see only that test's events.
     */
    private static final List<String> events = new ArrayList<>();

    /**
     * A request with no params whose region is eu; the cache stores this region's record under
     * eu_consent_record.
     */
    private static final PrivacyRequest EU = new PrivacyRequest() {
        @Override public Map<String, String> getParams() { return Collections.emptyMap(); }
        @Override public String getRegion() { return "eu"; }
    };

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        // The app's start set its own listener (the first one set stays); this one takes its place.
        forgetTheListener();
        PrivacyTracker.setListener(new PrivacyTracker.Listener() {
            @Override public void trackEvent(String event, Map<String, String> params) { events.add(event); }
            @Override public void trackError(String error, Map<String, String> params) { events.add(error); }
        });
        // Clearing SessionProvider's static instance makes getInstance build a new one for this
        // test's application.
        Field instance = SessionProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void clearEvents() throws Exception {
        events.clear();
        forgetTheListener();
    }

    private static void forgetTheListener() throws Exception {
        // Nulled by reflection because setListener keeps the first listener set, so a new one only
        // takes effect after this.
        Field listener = PrivacyTracker.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null);
    }

    /**
     * Builds a PrivacyStatus from the server's JSON field names; the GDPR flag is passed as the
     * string true, not a boolean.
     */
    private static PrivacyApi.PrivacyStatus record(String sale, String gdpr) throws Exception {
        return new PrivacyApi.PrivacyStatus(new JSONObject()
                .put("sellPersonalInformation", sale).put("isGDPRJurisdiction", gdpr));
    }

    @Test
    public void consentRecordIsStoredUntilItExpires() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Both observer times are a minute ahead, so the record stays readable throughout the
        // updates.
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(now + 60_000, now + 60_000));

        // updateConsentRecord returns true only when it writes: the first write gives true, the
        // identical repeat gives false, and the changed sale value gives true.
        assertTrue(PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true")));
        // the same values again are not written a second time
        assertFalse(PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true")));
        assertTrue(PrivacyCache.updateConsentRecord(context, EU, record("optedIn", "true")));

        Map<String, String> values = PrivacyCache.getConsentRecord(context, EU);
        assertEquals("optedIn", values.get("sellPersonalInformation"));
        assertTrue(PrivacyCache.hasConsentRecord(context, EU));
        // other regions have no record of their own
        assertFalse(PrivacyCache.hasConsentRecord(context, null));

        // Both times are moved 1 ms into the past, so the stored record now reads back as null and
        // cachedConsentRecordExpired is tracked.
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(now - 1, now - 1));
        assertNull(PrivacyCache.getConsentRecord(context, EU));
        assertTrue(events.contains(PrivacyTracker.cachedConsentRecordExpired));
    }

    @Test
    public void corruptRecordReadsEmptyAndIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(0, System.currentTimeMillis() + 60_000));
        // Writes unparseable JSON straight under the key the cache uses for the eu record.
        PrivacyCache.putString(context, "eu_consent_record", "{not json");

        // A record that fails to parse reads back as an empty map rather than null, and the error
        // is tracked.
        assertTrue(PrivacyCache.getConsentRecord(context, EU).isEmpty());
        assertTrue(events.contains(PrivacyTracker.cachedConsentRecordError));
    }

    @Test
    public void currentUsersConsentIsReadUntilTheUserIsCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's start sets the current user from its accounts (none here) on the main thread first.
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(0, System.currentTimeMillis() + 60_000));
        PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true"));
        // After setCurrentUser names the eu request, getConsentData reflects its record: optedOut
        // makes isOptedOutOfSale true, and the GDPR string true makes isGdprJurisdiction true.
        PrivacyCache.setCurrentUser(context, EU);

        PrivacyStatus status = SessionProvider.getInstance(context).getConsentData();
        assertTrue(status.isOptedOutOfSale());
        assertTrue(status.isGdprJurisdiction());

        // Once the eu entry is cleared, the provider no longer reports the opt-out.
        SessionProvider.getProvider(context).clear("eu");
        assertFalse(SessionProvider.getInstance(context).getConsentData().isOptedOutOfSale());
    }
}
