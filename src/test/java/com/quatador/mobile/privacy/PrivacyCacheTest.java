package com.quatador.mobile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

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

    private static final List<String> events = new ArrayList<>();

    private static final PrivacyRequest EU = new PrivacyRequest() {
        @Override public Map<String, String> getParams() { return Collections.emptyMap(); }
        @Override public String getRegion() { return "eu"; }
    };

    static {
        PrivacyTracker.setListener(new PrivacyTracker.Listener() {
            @Override public void trackEvent(String event, Map<String, String> params) { events.add(event); }
            @Override public void trackError(String error, Map<String, String> params) { events.add(error); }
        });
    }

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field instance = SessionProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void clearEvents() {
        events.clear();
    }

    private static PrivacyApi.PrivacyStatus record(String sale, String gdpr) throws Exception {
        return new PrivacyApi.PrivacyStatus(new JSONObject()
                .put("sellPersonalInformation", sale).put("isGDPRJurisdiction", gdpr));
    }

    @Test
    public void consentRecordIsStoredUntilItExpires() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(now + 60_000, now + 60_000));

        assertTrue(PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true")));
        // the same values again are not written a second time
        assertFalse(PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true")));
        assertTrue(PrivacyCache.updateConsentRecord(context, EU, record("optedIn", "true")));

        Map<String, String> values = PrivacyCache.getConsentRecord(context, EU);
        assertEquals("optedIn", values.get("sellPersonalInformation"));
        assertTrue(PrivacyCache.hasConsentRecord(context, EU));
        // other regions have no record of their own
        assertFalse(PrivacyCache.hasConsentRecord(context, null));

        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(now - 1, now - 1));
        assertNull(PrivacyCache.getConsentRecord(context, EU));
        assertTrue(events.contains(PrivacyTracker.cachedConsentRecordExpired));
    }

    @Test
    public void corruptRecordReadsEmptyAndIsReported() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(0, System.currentTimeMillis() + 60_000));
        PrivacyCache.putString(context, "eu_consent_record", "{not json");

        assertTrue(PrivacyCache.getConsentRecord(context, EU).isEmpty());
        assertTrue(events.contains(PrivacyTracker.cachedConsentRecordError));
    }

    @Test
    public void currentUsersConsentIsReadUntilTheUserIsCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyCache.setConsentTimestamps(context, EU, new PrivacyApi.PrivacyObserver(0, System.currentTimeMillis() + 60_000));
        PrivacyCache.updateConsentRecord(context, EU, record("optedOut", "true"));
        PrivacyCache.setCurrentUser(context, EU);

        PrivacyStatus status = SessionProvider.getInstance(context).getConsentData();
        assertTrue(status.isOptedOutOfSale());
        assertTrue(status.isGdprJurisdiction());

        SessionProvider.getProvider(context).clear("eu");
        assertFalse(SessionProvider.getInstance(context).getConsentData().isOptedOutOfSale());
    }
}
