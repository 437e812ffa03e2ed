/*
 * Runs the account screens against a SignInServer. The @Before step routes the shared PhoenixHttp
 * client through the server, and the @After step stops it and clears the AccountStore,
 * SessionProvider and PhoenixHttp singletons. Screens finish network work in the background, so
 * the await helper alternates main-looper idling with short sleeps until a condition holds. Tests
 * add the signed-in account alice as needed, then check the legal links, the trap fetch and its
 * done link, the account info list, and the app lock set from the security screen through to
 * unlocking with the device credential.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.resources.Resources2;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import signinserver.SignInServer;

/**
 * The account screens: terms and privacy links, an account trap, account info, and the app lock with its
 * security settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {
    /**
     * A new server is started for each test; its traps map decides which page a trap fetch
     * returns.
     */
    private SignInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignInServer.start();
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        // The client is replaced on the singleton before any screen starts, so screens that use
        // this instance reach the local server.
        http.client = server.routed(http.client);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        for (Class<?> singleton : new Class<?>[] {AccountStore.class, com.quatador.mobile.privacy.SessionProvider.class, PhoenixHttp.class}) {
            // PhoenixHttp keeps its instance in a field named _instance and the other two in
            // instance, hence the field name chosen per class.
            Field instance = singleton.getDeclaredField(singleton == PhoenixHttp.class ? "_instance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 750 times with 20 ms sleeps, about 15 seconds, then returns without
        // failing; the assertion that follows reports a timeout.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            // Idling the main looper runs callbacks posted from background threads, which is how
            // fetched results reach the screens.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Opens the legal screen for one launch type and returns the first intent it starts, whose
     * data string is the link.
     */
    private Intent opened(int legalLaunchType) throws Exception {
        Activity legal = Robolectric.buildActivity(TermsAndPrivacyActivity.class,
                new TermsIntents.TermsIntentBuilder().buildIntent(app, legalLaunchType)).setup().get();
        // peekNextStartedActivity looks without consuming, so getNextStartedActivity below still
        // returns the same intent.
        await(() -> shadowOf(legal).peekNextStartedActivity() != null);
        return shadowOf(legal).getNextStartedActivity();
    }

    @Test
    public void termsAndPrivacyOpenTheLinksTheServerGives() throws Exception {
        assertEquals("https://" + SignInServer.HOST + "/legal/terms", opened(TermsAndPrivacyActivity.TERMS).getDataString());
        assertEquals("https://" + SignInServer.HOST + "/legal/privacy", opened(101).getDataString());
    }

    /** A signed-in account with its identity credentials, as sign-in leaves it. */
    private void alice() {
        Bundle data = new Bundle();
        data.putString("username", "alice");
        data.putString("guid", "GUIDA");
        data.putString("tcrumb", "tc-alice");
        // The access token and cookies are stored under keys prefixed with the app's package name.
        data.putString(app.getPackageName() + "_access_token", "at-alice");
        data.putString(app.getPackageName() + "_app_cookies", "[{\"name\":\"T\",\"value\":\"z=GUIDA" + SignInServer.COOKIE_ATTRIBUTES + "\"}]");
        data.putString("identity_access_token", "it-alice");
        // The expiry is in epoch seconds, one hour ahead of now: current millis / 1000 + 3600.
        data.putString("identity_credentials_expiry_time_epoch", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        AccountManager.get(app).addAccountExplicitly(new Account("alice", app.getString(Resources2.Strings.account_type)), null, data);
    }

    @Test
    public void aTrapWithoutAPageClosesAtOnce() {
        alice();
        TrapActivity.TrapIntentBuilder trap = new TrapActivity.TrapIntentBuilder();
        trap.userName = "alice";
        trap.trapType = TrapActivity.ACCOUNT_TRAP;
        // No trap page is set on the builder, so the trap screen is expected to finish during
        // setup.
        assertTrue(Robolectric.buildActivity(TrapActivity.class, trap.toIntent(app)).setup().get().isFinishing());
    }

    @Test
    public void anAccountTrapIsFetchedThenShownAndItsDoneLinkClosesIt() throws Exception {
        alice();
        // The server answers a trap fetch made with identity token it-alice with this page link.
        server.traps.put("it-alice", "https://" + SignInServer.HOST + "/account/tos");
        AccountStore store = (AccountStore) AccountStore.getInstance(app);
        PhoenixAccount alice = (PhoenixAccount) store.getAccountByUsername("alice");

        // The first look only fetches the pending traps; the next one opens the trap page.
        assertNull(store.getTrapIntent(app, alice));
        // The background fetch stores its answer in the account's account_traps user data, so the
        // value appearing there shows the fetch has finished.
        await(() -> alice.getUserData("account_traps") != null);
        Intent trap = store.getTrapIntent(app, alice);
        assertEquals(TrapActivity.class.getName(), trap.getComponent().getClassName());

        ActivityController<TrapActivity> page = Robolectric.buildActivity(TrapActivity.class, trap).setup();
        String[] loaded = new String[1];
        // The assignment inside the lambda keeps the last loaded URL for the checks below.
        await(() -> (loaded[0] = shadowOf(page.get().webView).getLastLoadedUrl()) != null);
        Uri url = Uri.parse(loaded[0]);
        assertTrue(loaded[0], loaded[0].startsWith("https://" + SignInServer.HOST + "/account/tos?"));
        assertEquals("tc-alice", url.getQueryParameter("tcrumb"));
        // Loading the done URL taken from the page's own query is expected to close the trap
        // screen.
        page.get().webViewClient.shouldOverrideUrlLoading(page.get().webView, url.getQueryParameter("done"));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void accountInfoListsTheAccountPagesAndOpensOneInTheMemberCenter() throws Exception {
        alice();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class,
                new IntentBuilders.AccountInfoIntentBuilder("alice").buildAccountInfoIntent(app)).setup().get();
        // The list fills after a server fetch; the extra idle runs any update posted after the
        // count first changed.
        await(() -> info.adapter.getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The server's nav groups are expected to produce five rows, with the phone page at
        // position 2.
        assertEquals(5, info.adapter.getItemCount());
        RecyclerView list = info.findViewById(R.id.phoenix_manage_accounts_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), page.getComponent().getClassName());
        // The member center receives the row's link as href and its auth level as clientAuth.
        assertEquals("https://" + SignInServer.HOST + "/account/phone", page.getStringExtra("href"));
        assertEquals("2", page.getStringExtra("clientAuth"));
    }

    /** The process keeps one lifecycle owner, which every earlier test's account store joined: each start is afresh. */
    private static void freshProcessLifecycle() throws Exception {
        // A new LifecycleRegistry starts with no observers, so only observers added from here on
        // follow the app's background and foreground moves.
        Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
        registry.setAccessible(true);
        registry.set(ProcessLifecycleOwner.get(), new LifecycleRegistry(ProcessLifecycleOwner.get()));
    }

    @Test
    public void theAppLockTurnedOnInSecurityLocksTheAppWhenItComesBack() throws Exception {
        freshProcessLifecycle();
        // What the device does at the app's start: the providers the manifest declares start (Robolectric starts none).
        LocalContentServer.startWorkManager();
        // Only the ProcessLifecycleOwnerInitializer provider is created, which attaches the
        // process lifecycle owner to the app so it can see the app leave and return.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            if (provider.name.equals(ProcessLifecycleOwnerInitializer.class.getName())) {
                Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(provider);
            }
        }
        alice();
        // Marking the device secure is expected to make BiometricHelper report support, as
        // asserted below.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity security = screen.get();
        // Turning the app lock on makes the timeout choices visible, which the checks below rely
        // on.
        security.appLockSwitch.performClick();
        assertTrue(BiometricHelper.isBiometricSupported(app));
        // The switches and the timeout choices (shown once the app lock is on) have their words.
        assertFalse(security.accountLockSwitch.getText().toString().isEmpty());
        assertFalse(security.appLockSwitch.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, security.timeoutContainer.getVisibility());
        for (int i = 0; i < security.timeoutGroup.getChildCount(); i++) {
            assertFalse(((TextView) security.timeoutGroup.getChildAt(i)).getText().toString().isEmpty());
        }

        // Locked after 15 seconds in the background: the app comes back after 20, and the lock screen opens over it.
        ((RadioButton) security.timeoutGroup.getChildAt(0)).performClick();
        // Pausing and stopping the only started screen sends the app to the background as the
        // process lifecycle owner sees it.
        screen.pause().stop();
        // Advancing the main looper by 20 seconds passes the 15-second timeout chosen at child 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Coming back after the timeout is expected to make the resumed screen start
        // AppLockActivity.
        screen.restart().resume();
        Intent locked = shadowOf(security).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), locked.getComponent().getClassName());

        ActivityController<AppLockActivity> lock = Robolectric.buildActivity(AppLockActivity.class, locked).setup();
        // Its title is drawn within the screen, above the unlock button.
        View title = lock.get().findViewById(R.id.app_lock_title);
        // A positive height with the bottom inside the decor view means the title is laid out
        // within the window rather than pushed off it.
        assertTrue(title.getHeight() > 0 && title.getBottom() <= lock.get().getWindow().getDecorView().getHeight());
        assertEquals("Unlock", ((TextView) lock.get().findViewById(R.id.app_lock_button)).getText().toString());
        // Setup is expected to start the device credential prompt for a result right away.
        Intent prompt = shadowOf(lock.get()).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.getAction());
        // Back cannot leave the lock while the device is secure.
        lock.get().onBackPressed();
        assertFalse(lock.get().isFinishing());
        // A toast is expected to explain why back was refused.
        assertNotNull(ShadowToast.getLatestToast());
        // Returning RESULT_OK for the prompt intent unlocks the app and finishes the lock screen.
        shadowOf(lock.get()).receiveResult(prompt, Activity.RESULT_OK, null);
        assertTrue(lock.get().isFinishing());
    }
}
