/*
 * Exercises CarrierAuthProvider against a fake carrier content provider registered with
 * Robolectric's package manager, and AuthInitRunnable's start-up run on an AuthThreadManager's
 * handler thread. installCarrierApp stores the rows the fake returns in static fields, registers
 * it under one authority and creates it. CarrierProvider.lastUri records the queried URI, so a
 * test can tell whether the provider was asked at all. Token tests switch requestMode to
 * tokenRequestMode, and set allowUntrustedProvider where the fake must actually be queried.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The carrier app token: the start-up query (AccountInitializer's handler thread) and the token
 * that the sign-in page asks a carrier app's content provider for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarrierTokenTest {
    private static final String AUTHORITY = "com.carrier.auth.provider";

    /** A carrier app that answers content://<authority>/token with the given rows. */
    public static class CarrierProvider extends ContentProvider {
        /**
         * Static so that the instance Robolectric creates sees what installCarrierApp set; these
         * values persist between tests in this class, which is why the untrusted-package test
         * clears lastUri first.
         */
        static String[] tokens = {};
        static Uri lastUri;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            lastUri = uri;
            MatrixCursor cursor = new MatrixCursor(new String[] {"token"});
            for (String token : tokens) {
                cursor.addRow(new Object[] {token});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Application installCarrierApp(String... tokens) {
        Application app = RuntimeEnvironment.getApplication();
        CarrierProvider.tokens = tokens;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.name = CarrierProvider.class.getName();
        info.packageName = app.getPackageName();
        // Registration makes the authority resolvable through the package manager;
        // setupContentProvider then creates the instance and attaches it to that authority for
        // resolver calls.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        Robolectric.setupContentProvider(CarrierProvider.class, AUTHORITY);
        return app;
    }

    @Test
    public void signInPageGetsTheCarrierAppToken() {
        Application app = installCarrierApp("carrier-token-1", "carrier-token-2");
        CarrierAuthProvider provider = new CarrierAuthProvider(app);
        // The fake holds two rows, so the test can show that only the first row's token is
        // returned.
        provider.requestMode = provider.tokenRequestMode;
        provider.allowUntrustedProvider = true;

        CarrierAuthProvider.AuthResult result = provider.requestToken();

        assertEquals(CarrierAuthProvider.ResultCode.SUCCESS, result.resultCode);
        assertEquals("carrier-token-1", result.tokenInfo.token);
        assertEquals(Uri.parse("content://" + AUTHORITY + "/token"), CarrierProvider.lastUri);
    }

    @Test
    public void noTokenWhenTheCarrierAppHasNoneOrIsMissing() {
        // A plain application with nothing answering the authority; this must be told apart from
        // an installed provider with zero rows, which gives NO_TOKEN.
        CarrierAuthProvider missing = new CarrierAuthProvider(RuntimeEnvironment.getApplication());
        missing.requestMode = missing.tokenRequestMode;
        CarrierAuthProvider.AuthResult none = missing.requestToken();
        assertEquals(CarrierAuthProvider.ResultCode.PROVIDER_NOT_FOUND, none.resultCode);
        assertNull(none.tokenInfo);

        CarrierAuthProvider empty = new CarrierAuthProvider(installCarrierApp());
        empty.requestMode = empty.tokenRequestMode;
        empty.allowUntrustedProvider = true;
        assertEquals(CarrierAuthProvider.ResultCode.NO_TOKEN, empty.requestToken().resultCode);
    }

    @Test
    public void aProviderFromAnUntrustedPackageIsNotAskedUnlessAllowed() {
        // The static field may still hold a URI from an earlier test in this class.
        CarrierProvider.lastUri = null;
        CarrierAuthProvider provider = new CarrierAuthProvider(installCarrierApp("carrier-token-1"));
        provider.requestMode = provider.tokenRequestMode;

        CarrierAuthProvider.AuthResult result = provider.requestToken();

        assertEquals(CarrierAuthProvider.ResultCode.PROVIDER_NOT_FOUND, result.resultCode);
        assertNull(result.tokenInfo);
        // lastUri staying null proves the query method was never called, not merely that its
        // answer was dropped.
        assertNull(CarrierProvider.lastUri);
    }

    @Test
    public void startUpQueryEndsItsThreadWithOrWithoutACarrierApp() throws Exception {
        // Runs the start-up query once with nothing answering and once with the fake answering.
        for (boolean installed : new boolean[] {false, true}) {
            Application app = installed ? installCarrierApp("t") : RuntimeEnvironment.getApplication();
            AuthThreadManager manager = new AuthThreadManager(app);
            // The thread is started here and its looper is handed to the runnable, which runs
            // directly on the test thread rather than being posted.
            manager.handlerThread = new HandlerThread("InitVerizonQuery");
            manager.handlerThread.start();
            Looper looper = manager.handlerThread.getLooper();
            new AuthInitRunnable(manager, looper).run();
            assertTrue(manager.authProvider != null);

            // A HandlerThread ends only when its looper quits, so isAlive being false after a join
            // of at most five seconds shows the run quit it in both cases.
            manager.handlerThread.join(5000);
            assertFalse(manager.handlerThread.isAlive());
        }
    }
}
