/*
 * Robolectric tests of PrivacyEntryPoints and of the SessionProvider that serves as privacy
 * manager. The nested Account sends a fixed bearer header and region, and Listener records each
 * link response or failure in arrival order, so tests can read results back by index. One test
 * builds the dashboard and do-not-sell links. One seeds the cache directly and checks the consent
 * state with no account and then with an account. One fetches the record from a local
 * PrivacyServer through fetch, which blocks on a latch until a callback runs.
 */
package com.quatador.mobile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import privacyserver.PrivacyServer;

/**
 * The app's privacy entry points: the dashboard and do-not-sell links prepared for the signed-in
 * account, and the cached consent state that other SDKs read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyEntryPointsTest {

    /**
     * The header value Bearer token is also the key under which the local PrivacyServer holds this
     * account's record and trap; guid42 is the region under which the cache keeps its record.
     */
    private static class Account implements PrivacyUser {
        @Override
        public Map<String, String> getParams() {
            return Collections.singletonMap("Authorization", "Bearer token");
        }

        @Override
        public String getRegion() {
            return "guid42";
        }
    }

    private static final class Listener implements PrivacyAuth.Callback {
        /**
         * Holds a Uri for each response and the Exception for each failure, in the order the
         * callbacks ran.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public void onResponse(PrivacyAuth.Response response) {
            results.add(response.url);
        }

        @Override
        public void onFailure(Exception e) {
            results.add(e);
        }
    }

    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field instance = SessionProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void dashboardAndDoNotSellLinksCarryTheDeviceSession() {
        Context context = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        PrivacyEntryPoints.requestDashboard(GuceAuth.AuthRequest.builder(context).setCallback(listener).setLoginHint("user@example.com").setUser(new Account()).build());
        PrivacyEntryPoints.requestDoNotSellLink(GuceAuth.AuthRequest.builder(context).setCallback(listener).setUser(new Account()).setState("state1").build());

        // The size check right after the two calls shows that both callbacks have already run,
        // with the dashboard first.
        assertEquals(2, listener.results.size());
        Uri dashboard = (Uri) listener.results.get(0);
        Uri sell = (Uri) listener.results.get(1);
        // The expected host is built from the app's privacy_dashboard_namespace string, between
        // guce. and .com.
        String host = "guce." + context.getString(com.yahoo.apps.yahooapp.R.string.privacy_dashboard_namespace) + ".com";
        assertEquals(host, dashboard.getHost());
        assertEquals("/privacyDashboard", dashboard.getPath());
        assertEquals("user@example.com", dashboard.getQueryParameter("login_hint"));
        assertEquals(context.getPackageName(), dashboard.getQueryParameter("appsrc"));
        assertEquals("/manageSellInfo", sell.getPath());
        // The do-not-sell request set no login hint, so the parameter is absent.
        assertNull(sell.getQueryParameter("login_hint"));
        // Each request gets its own device session.
        assertFalse(dashboard.getQueryParameter("device_session_id").equals(sell.getQueryParameter("device_session_id")));

        // The builder rejects a null context at once with a NullPointerException.
        assertThrows(NullPointerException.class, () -> GuceAuth.AuthRequest.builder(null));
    }

    @Test
    public void consentStateOfTheSignedInAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        // The record is written before any account is set, so the manager only serves it once
        // setAccount names this account.
        PrivacyCache.updateConsentRecord(context, account, new PrivacyApi.PrivacyStatus(new JSONObject()
                .put("isGDPRJurisdiction", "true").put("sellPersonalInformation", "optedOut").put("iabCCPA", "1YYN")));
        long now = System.currentTimeMillis();
        // Timestamps a minute ahead keep the record unexpired for the reads below.
        PrivacyCache.setConsentTimestamps(context, account, new PrivacyApi.PrivacyObserver(now + 60_000, now + 60_000));

        SessionProvider manager = (SessionProvider) SessionProvider.getPrivacyManager(context);
        List<PrivacyStatus> statuses = new ArrayList<>();
        // The cast gives the method reference its listener type; statuses collects every status
        // dispatched to listeners.
        manager.addListener((PrivacyStatusListener) statuses::add);

        // Signed out, the device has no record.
        manager.setAccount(null);
        assertNull(s.getConsentState(context).getConsentRecord());
        // Without an account the manager is not ready, and the status defaults to not being under
        // GDPR.
        assertFalse(manager.isReady());
        assertFalse(s.getConsentState(context).getStatus().isGdprJurisdiction());

        manager.setAccount(account);
        ConsentState state = s.getConsentState(context);
        // The consent state returned is the manager itself.
        assertSame(manager, state);
        assertEquals("true", state.getConsentRecord().get("isGDPRJurisdiction"));
        assertTrue(state.getStatus().isGdprJurisdiction());
        assertTrue(state.getStatus().isOptedOutOfSale());
        assertTrue(manager.isReady());
        // The link shows for an account whose record is opted out of sale, but not for a null
        // account.
        assertTrue(manager.shouldShowDoNotSellLink(account));
        assertFalse(manager.shouldShowDoNotSellLink(null));

        // One dispatch delivers exactly one status to the listener, carrying the record's opt-out
        // and its values.
        manager.dispatch(account);
        assertEquals(1, statuses.size());
        assertTrue(statuses.get(0).isOptedOutOfSale());
        assertNotNull(statuses.get(0).values);
    }

    @Test
    public void consentRecordIsFetchedForTheAccountAndCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyServer server = PrivacyServer.start();
        try {
            // The default HTTPS socket factory is swapped so that the network client's connections
            // accept the local server's certificate, and overrideUrl sends the consent request to
            // that server.
            HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
            PrivacyNetworkClient.getInstance().overrideUrl = new URL(server.url("/consentRecord"));
            // For Bearer token the server answers with this record and a trap link; the stranger
            // fetch below shows that other tokens get an error.
            server.records.put("Bearer token", new JSONObject().put("isGDPRJurisdiction", "true").put("iabCCPA", "1YNN"));
            server.traps.put("Bearer token", "https://127.0.0.1/trap/1");
            // The registered provider's identifiers are sent with the request, and the server
            // keeps the last set in lastIdentifiers.
            PrivacyEntryPoints.registerConsentRecordProvider((IdentifierRecordProvider) () -> Collections.singletonMap("app_install_id", "42"));

            Account account = new Account();
            PrivacyManager manager = SessionProvider.getPrivacyManager(context);
            List<PrivacyStatus> statuses = new ArrayList<>();
            manager.addListener((PrivacyStatusListener) statuses::add);
            manager.setAccount(account);
            // A pending trap comes back to the caller as the success Uri and is also cached for
            // the account.
            assertEquals(Uri.parse("https://127.0.0.1/trap/1"), fetch(manager, account));

            assertEquals("42", server.lastIdentifiers.getString("app_install_id"));
            assertEquals("true", s.getConsentState(context).getConsentRecord().get("isGDPRJurisdiction"));
            assertTrue(((SessionProvider) manager).shouldShowDoNotSellLink(account));
            assertEquals(1, statuses.size());
            assertEquals(Uri.parse("https://127.0.0.1/trap/1"), SessionProvider.getInstance(context).getCachedTrapUri(account));
            // Once the trap's page has ended it, the same record again is no change for the listeners, and no trap is pending.
            server.traps.remove("Bearer token");
            assertEquals(Uri.EMPTY, fetch(manager, account));
            assertEquals(1, statuses.size());

            // An account the server does not know gets the error, and the cached record stays.
            Object failed = fetch(manager, new Account() {
                @Override
                public Map<String, String> getParams() {
                    return Collections.singletonMap("Authorization", "Bearer stranger");
                }
            });
            assertTrue(failed instanceof Exception);
            assertEquals("true", s.getConsentState(context).getConsentRecord().get("isGDPRJurisdiction"));
        } finally {
            // Resets the override so the network client's singleton no longer points at the
            // stopped server.
            PrivacyNetworkClient.getInstance().overrideUrl = null;
            server.stop();
        }
    }

    /**
     * Turns the asynchronous fetchStatus into a blocking call: whichever callback runs stores its
     * Uri or Exception and releases the latch, and the test fails if neither runs within 20
     * seconds.
     */
    private static Object fetch(PrivacyManager manager, PrivacyRequest account) throws InterruptedException {
        final Object[] result = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        // doneUrl is handed to fetchStatus as an extra parameter of the request.
        manager.fetchStatus(account, Collections.singletonMap("doneUrl", "https://127.0.0.1/done"), new PrivacyError() {
            @Override
            public void onSuccess(Uri uri) {
                result[0] = uri;
                done.countDown();
            }

            @Override
            public void onError(Exception e) {
                result[0] = e;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }
}
