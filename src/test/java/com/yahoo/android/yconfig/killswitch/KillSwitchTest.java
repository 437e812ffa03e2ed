package com.yahoo.android.yconfig.killswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import io.reactivex.subjects.BehaviorSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigProviders;
import com.yahoo.android.yconfig.internal.ConfigValues;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The kill switch check on the app's config: a matching nag rule, and a malformed rule; the check as the app's screens start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KillSwitchTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Before
    @After
    public void resetKillSwitch() throws Exception {
        // The process keeps one kill switch, with the config source, context and listeners of the
        // first caller (an earlier test's activity): drop it so this test's reader is the one checked.
        Field instance = KillSwitch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        YConfig.getInstance(RuntimeEnvironment.getApplication()).clearCache();
    }

    @Test
    public void killSwitchNagsWithinItsRulesAndFailsOnABadRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject nag = new JSONObject().put("active", true)
                .put("versionThreshold", new JSONObject().put("min", "0").put("max", "100000"))
                .put("dateThreshold", new JSONObject().put("start", 0).put("end", Long.MAX_VALUE))
                .put("alertTitle", "Update available").put("URL", "market://details").put("backOff", 0);
        JSONObject killSwitch = new JSONObject().put("enabled", true).put("nag", new JSONArray().put(nag));
        HashMap<ConfigKey, Object> values = new HashMap<>();
        values.put(new ConfigKey("app", "com.yahoo.killswitchSDK"), killSwitch);
        ConfigProviders providers = new ConfigProviders();
        providers.preferenceValues = new ConfigValues(values, new HashMap<>());
        ConfigReader reader = new ConfigReader(app, "app", null, providers);

        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        KillSwitch check = KillSwitch.getInstance(app, () -> reader);
        check.addListener(new KillSwitch.Listener() {
            @Override public void onError(KillSwitchError error) { results.add(error); }
            @Override public void onStatus(KillSwitchInfo info) { results.add(info); }
        });

        check.check();
        KillSwitchInfo info = (KillSwitchInfo) results.poll(5, TimeUnit.SECONDS);
        assertNotNull(info);
        assertEquals(KillSwitch.Status.NAG, info.status);
        assertEquals("Update available", info.title);

        killSwitch.put("nag", new JSONArray().put(5));
        check.check();
        KillSwitchError error = (KillSwitchError) results.poll(5, TimeUnit.SECONDS);
        assertNotNull(error);
        assertEquals(KillSwitch.Status.FAIL, error.info.status);
    }

    /**
     * Every screen's start checks the remote config's kill switch; the next start shows what it found. Its own
     * sandbox: the app's start sets up process-wide SDKs (the video SDK starts once a process) that later classes set up.
     */
    @Test
    @Config(application = YahooApp.class, instrumentedPackages = "com.yahoo.android.yconfig.killswitch")
    public void theKillSwitchRuleForThisVersionShowsItsDialogOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // An older version's rule first: the check passes over it.
        JSONObject oldVersions = rule("Too old", version - 100, version - 1);
        JSONObject kill = rule("Update required", version, version).put("primaryActionButton", "Update");
        remoteConfig(new JSONObject().put("enabled", true).put("kill", new JSONArray().put(oldVersions).put(kill)));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BehaviorSubject<KillSwitchInfo> status = ComponentHolder.Companion.getComponent().getAppConfig().killSwitchInfoSubject;
        LocalContentServer.settle(200);
        // The first start only checks; the screen's next start shows what the check found.
        assertNull(shownDialog("Update required"));
        awaitStatus(status, KillSwitch.Status.KILL);
        controller.pause().stop().restart().resume();
        AlertDialog dialog = shownDialog("Update required");
        assertTrue(dialog.isShowing());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing but the update: no dismiss button, no back.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();

        remoteConfig(new JSONObject().put("enabled", true)
                .put("nag", new JSONArray().put(rule("New version", version, version).put("dismissActionButton", "Later"))));
        // This start still shows the kill found before, and checks the new rules.
        controller.pause().stop().restart().resume();
        awaitStatus(status, KillSwitch.Status.NAG);
        ShadowDialog.reset();
        controller.pause().stop().restart().resume();
        dialog = shownDialog("New version");
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.dismiss();

        remoteConfig(new JSONObject().put("enabled", false).put("kill", new JSONArray().put(kill)));
        controller.pause().stop().restart().resume();
        awaitStatus(status, KillSwitch.Status.NONE);
        ShadowDialog.reset();
        controller.pause().stop().restart().resume();
        assertNull(shownDialog("Update required"));
        assertNull(shownDialog("New version"));
    }

    private static JSONObject rule(String title, int minVersion, int maxVersion) throws Exception {
        return new JSONObject().put("active", true).put("alertTitle", title).put("alertMessage", "Please update.")
                .put("URL", "market://details").put("backOff", 0)
                .put("versionThreshold", new JSONObject().put("min", String.valueOf(minVersion)).put("max", String.valueOf(maxVersion)))
                .put("dateThreshold", new JSONObject().put("start", 0).put("end", Long.MAX_VALUE));
    }

    /** The server's values for the app's namespace, where AppConfig's ConfigSource reads them. */
    private static void remoteConfig(JSONObject killSwitch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((ConfigManager) YConfig.getInstance(app)).storeServerConfig(
                new JSONObject().put(app.getPackageName(), new JSONObject().put("com.yahoo.killswitchSDK", killSwitch)));
    }

    /** The shown dialog with this title (the screen shows others too, e.g. that Play services are missing). */
    private static AlertDialog shownDialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) return (AlertDialog) dialog;
        }
        return null;
    }

    /** The check runs on the kill switch's own thread. */
    private static void awaitStatus(BehaviorSubject<KillSwitchInfo> subject, KillSwitch.Status status) throws InterruptedException {
        for (int i = 0; i < 100 && (subject.getValue() == null || subject.getValue().status != status); i++) {
            Thread.sleep(50);
        }
        assertNotNull(subject.getValue());
        assertEquals(status, subject.getValue().status);
    }
}
