/*
 * End-to-end sign-in tests that run under Robolectric against SignInServer, which is reached
 * through the SDK's shared OkHttp client. Each test builds AuthActivity from a login intent.
 * signInPage points its AppAuth service at the local server, waits for the web view to load the
 * authorize URL and submits the form with a non-redirecting client to capture the redirect.
 * redirect routes that Location through RedirectUriReceiverActivity back into AuthActivity, then
 * pumps the main looper until the screen finishes or shows a dialog. stop clears the SDK
 * singletons by reflection, so each test starts with no stored accounts.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import signinserver.SignInServer;

/**
 * Sign-in as the app starts it: the auth screen opens the sign-in page, the page's redirect comes
 * back through RedirectUriReceiverActivity, the code is exchanged with the stand-in and the account
 * is stored with its tokens and cookies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    private SignInServer server;
    /**
     * A copy of the routed client that does not follow redirects, so the form POST hands its 302
     * and Location back to the test instead of chasing them.
     */
    private OkHttpClient browser;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The version name an app's manifest carries; the token request sends it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        server = SignInServer.start();
        server.addUser("alice", "secret", "GUIDA");
        // The SDK's sign-in host (api.login.localhost) is the stand-in.
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        // The singleton's client is replaced before browser is derived from it, so the test's own
        // page requests are routed the same way as the SDK's.
        http.client = server.routed(http.client);
        browser = http.client.newBuilder().followRedirects(false).build();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        // Each singleton's static field is nulled so the next test rebuilds AccountStore,
        // SessionProvider and PhoenixHttp for its own application; PhoenixHttp keeps it in
        // _instance, the other two in instance.
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class, PhoenixHttp.class}) {
            Field instance = singleton.getDeclaredField(singleton == PhoenixHttp.class ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Opens the auth screen as the app does, and the sign-in page it starts; answers the page's form. */
    private String signInPage(ActivityController<AuthActivity> auth, String user, String password) throws Exception {
        AuthActivity activity = auth.get();
        activity.authHelper.mAuthService = new AuthorizationService(activity, new AppAuthConfiguration.Builder()
                .setConnectionBuilder(uri -> {
                    HttpsURLConnection connection = (HttpsURLConnection)
                            new URL("https://127.0.0.1:" + server.port() + uri.getPath()).openConnection();
                    connection.setSSLSocketFactory(server.clientContext().getSocketFactory());
                    return connection;
                }).build());
        // AuthActivity's setup has already started the sign-in page for a result; that intent is
        // replayed into a real AuthWebViewActivity.
        Intent pageIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthWebViewActivity.class.getName(), pageIntent.getComponent().getClassName());
        AuthWebViewActivity page = Robolectric.buildActivity(AuthWebViewActivity.class, pageIntent).setup().get();
        String loaded = null;
        // Polls at most 750 times, 20 ms apart (about 15 s in all), idling the main looper on each
        // pass until the web view reports a loaded URL.
        for (int i = 0; i < 750 && loaded == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            loaded = shadowOf(page.webView).getLastLoadedUrl();
            Thread.sleep(20);
        }
        assertTrue(loaded, loaded.startsWith("https://" + SignInServer.HOST + "/oauth2/request_auth?"));
        assertEquals("1", Uri.parse(loaded).getQueryParameter("webview"));
        // A GET first confirms that the page serves its form (200) before the credentials are
        // posted to the same URL.
        try (Response form = browser.newCall(new Request.Builder().url(loaded).build()).execute()) {
            assertEquals(200, form.code());
        }
        try (Response submitted = browser.newCall(new Request.Builder().url(loaded)
                .post(new FormBody.Builder().add("username", user).add("password", password).build()).build()).execute()) {
            // Because redirects are off, the 302 comes back as is; its Location is what the app
            // would receive: a code on success, or an error such as access_denied on a wrong
            // password.
            assertEquals(302, submitted.code());
            return submitted.header("Location");
        }
    }

    /** Delivers the redirect as the system does: to RedirectUriReceiverActivity, which hands it to the auth screen. */
    private static void redirect(ActivityController<AuthActivity> auth, String location) throws Exception {
        // create() is enough here, because the receiver forwards the view intent and finishes at
        // once.
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).create().get();
        assertTrue(receiver.isFinishing());
        // The forwarded intent is delivered through newIntent, so the waiting AuthActivity, not a
        // fresh instance, gets the response.
        auth.newIntent(shadowOf(receiver).getNextStartedActivity());
        // The exchange completes asynchronously, so this waits up to 750 passes of 20 ms until the
        // screen finishes (success) or any dialog appears (error).
        for (int i = 0; i < 750 && !auth.get().isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the finishing step posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInStoresTheAccountWithItsTokensAndCookies() throws Exception {
        Intent signIn = new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app);
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        String location = signInPage(auth, "alice", "secret");
        // On success the Location is the app's redirect_uri string followed directly by the code
        // parameter.
        assertTrue(location, location.startsWith(app.getString(Resources2.Strings.redirect_uri) + "?code="));
        redirect(auth, location);

        assertTrue(auth.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        assertEquals("alice", shadowOf(auth.get()).getResultIntent().getStringExtra("username"));
        PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(app).getAccountByUsername("alice");
        assertNotNull(account);
        assertTrue(account.isLoggedIn());
        assertEquals("GUIDA", account.getGuid());
        // The local server issues refresh tokens that begin with rt-.
        assertTrue(account.getRefreshToken().startsWith("rt-"));
        // The session cookies the app reads (YahooAccountManager.readYCookie, readTCookie).
        assertEquals("[T=z=GUIDA, Y=v=1&n=alice]", account.getCookies().toString());
        // The account just signed in also becomes the app's current account.
        assertEquals("alice", CoreUtils.getCurrentAccount(app));
    }

    /** Signs the user in through the auth screen the intent starts; returns that screen. */
    private ActivityController<AuthActivity> signIn(Intent signIn, String user, String password) throws Exception {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        redirect(auth, signInPage(auth, user, password));
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        return auth;
    }

    /** Opens the account picker as sign-in does and taps the account's row (rows sorted by name after the header). */
    private AccountPickerActivity pick(int row) {
        AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class,
                new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app)).setup().get();
        RecyclerView list = picker.findViewById(R.id.phoenix_manage_accounts_list);
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows; without a
        // layout pass, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return picker;
    }

    @Test
    public void aSecondAccountKeepsTheFirstSignedInAndThePickerSwitchesBack() throws Exception {
        server.addUser("bob", "pw", "GUIDB");
        signIn(new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app), "alice", "secret");
        signIn(new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app), "bob", "pw");
        assertEquals("bob", CoreUtils.getCurrentAccount(app));
        // No revocation reached the server, so signing bob in did not sign alice out.
        assertTrue(server.revoked.isEmpty());
        assertTrue(((PhoenixAccount) AccountStore.getInstance(app).getAccountByUsername("alice")).isLoggedIn());

        // Row 1 is alice: row 0 is the header, and alice sorts before bob.
        AccountPickerActivity picker = pick(1);
        // The picker switches accounts asynchronously and finishes when done; the loop waits up to
        // 750 passes for that.
        for (int i = 0; i < 750 && !picker.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("alice", shadowOf(picker).getResultIntent().getStringExtra("username"));
        assertEquals("alice", CoreUtils.getCurrentAccount(app));
    }

    @Test
    public void aSignedOutAccountSignsInAgainFromItsPickerRow() throws Exception {
        signIn(new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app), "alice", "secret");
        PhoenixAccount alice = (PhoenixAccount) AccountStore.getInstance(app).getAccountByUsername("alice");
        // Revocation finishes asynchronously, so the loop waits until alice reports being logged
        // out.
        alice.revokeSession(app, null, Boolean.FALSE);
        for (int i = 0; i < 750 && alice.isLoggedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Its identity credentials ran out since (an hour on).
        alice.setUserData("identity_credentials_expiry_time_epoch", "0");

        AccountPickerActivity picker = pick(1);
        Dialog dialog = null;
        // The "can't be used" dialog follows the loading one.
        for (int i = 0; i < 750 && (dialog == null || dialog.findViewById(R.id.account_custom_dialog_button_one) == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(20);
        }
        // Button one makes the picker start sign-in for a result; that intent is taken below and
        // run through the same sign-in helper.
        dialog.findViewById(R.id.account_custom_dialog_button_one).performClick();
        // The recorded dialogs are cleared so that redirect's wait loop, which stops on any latest
        // dialog, does not end early on this one.
        ShadowDialog.reset();
        ShadowActivity.IntentForResult again = shadowOf(picker).getNextStartedActivityForResult();
        signIn(again.intent, "alice", "secret");
        assertTrue(alice.isLoggedIn());
        assertEquals("alice", CoreUtils.getCurrentAccount(app));
    }

    @Test
    public void aWrongPasswordEndsSignInWithTheTryAgainDialog() throws Exception {
        Intent signIn = new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app);
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        String location = signInPage(auth, "alice", "wrong");
        // A wrong password comes back as an error on the redirect rather than a code.
        assertTrue(location, location.contains("error=access_denied"));
        redirect(auth, location);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The screen stays open behind the dialog until the user acts on it.
        assertFalse(auth.get().isFinishing());
        dialog.findViewById(R.id.account_custom_dialog_button).performClick();
        // Tapping the try-again button ends the screen with result code 9001 and no result data.
        assertEquals(9001, shadowOf(auth.get()).getResultCode());
        assertNull(shadowOf(auth.get()).getResultIntent());
    }

    @Test
    public void anUnreadableSavedSignInShowsTheTryAgainDialogAgainAfterTheScreenTurns() throws Exception {
        Bundle saved = new Bundle();
        // An empty JSON object under the saved-request key cannot be restored as an auth request,
        // and the screen shows the error dialog.
        saved.putString("SAVED_AUTH_REQUEST_KEY", "{}");
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class,
                new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app)).setup(saved);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Cleared so that the dialog checked after recreation is one the new instance showed, not
        // the old one.
        ShadowDialog.reset();
        // recreate() stands in for the screen turning; the new instance must show the error dialog
        // again from its saved state.
        auth.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.account_custom_dialog_button).performClick();
        assertEquals(9001, shadowOf(auth.get()).getResultCode());
    }

    @Test
    public void anExchangeStartedFromAnExchangeCallbackLeavesTheOtherCallbacksCalled() throws Exception {
        signIn(new AuthIntents.LoginAuthIntentBuilder().resolveIntent(app), "alice", "secret");
        PhoenixAccount alice = (PhoenixAccount) AccountStore.getInstance(app).getAccountByUsername("alice");
        // counted is passed twice: to the direct call below and to the nested call started inside
        // the first callback's onSuccess. Two successes are therefore expected, and the outer
        // callback itself is not counted.
        AtomicInteger exchanged = new AtomicInteger();
        ResultCallback counted = new ResultCallback() {
            @Override public void onSuccess() { exchanged.incrementAndGet(); }
            @Override public void onError(int reason) { }
        };
        alice.exchangeIdentityCredentials(app, new ResultCallback() {
            @Override public void onSuccess() { alice.exchangeIdentityCredentials(app, counted); }
            @Override public void onError(int reason) { }
        });
        alice.exchangeIdentityCredentials(app, counted);
        // The count reaches 2 only if starting the nested exchange leaves the callback still
        // waiting on the first exchange to be called.
        for (int i = 0; i < 750 && exchanged.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, exchanged.get());
    }
}
