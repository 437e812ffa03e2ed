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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerTest;
import com.yahoo.android.yconfig.Resources2;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.home.MainActivity;

import io.reactivex.subjects.BehaviorSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.res.Resources;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigProviders;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.quatador.mobile.privacy.PrivacyLinkText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import configserver.ConfigServer;

/**
 * The kill switch check on the app's config: a matching nag rule, and a malformed rule; the config server's rules as
 * the app and its screens start; its analytics and privacy configuration as the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KillSwitchTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @ClassRule public static final ExternalResource configManager = ConfigManagerTest.keptConfigManager();

    @Before
    @After
    public void resetKillSwitch() throws Exception {
        // The process keeps one kill switch, with the config source, context and listeners of the
        // first caller (an earlier test's activity): drop it so this test's reader is the one checked.
        Field instance = KillSwitch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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

    @Test
    public void aRuleWithoutADateThresholdIsPassedOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject undated = new JSONObject().put("active", true).put("alertTitle", "Undated")
                .put("versionThreshold", new JSONObject().put("min", "0").put("max", "100000"));
        JSONObject nag = rule("Update available", 0, 100000);
        JSONObject killSwitch = new JSONObject().put("enabled", true).put("nag", new JSONArray().put(undated).put(nag));
        HashMap<ConfigKey, Object> values = new HashMap<>();
        values.put(new ConfigKey("app", "com.yahoo.killswitchSDK"), killSwitch);
        ConfigProviders providers = new ConfigProviders();
        providers.preferenceValues = new ConfigValues(values, new HashMap<>());
        ConfigReader reader = new ConfigReader(app, "app", null, providers);

        BlockingQueue<KillSwitchInfo> results = new LinkedBlockingQueue<>();
        KillSwitch check = KillSwitch.getInstance(app, () -> reader);
        check.addListener(new KillSwitch.Listener() {
            @Override public void onError(KillSwitchError error) { }
            @Override public void onStatus(KillSwitchInfo info) { results.add(info); }
        });

        check.check();
        KillSwitchInfo info = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(info);
        assertEquals(KillSwitch.Status.NAG, info.status);
        assertEquals("Update available", info.title);
    }

    /** The app as it starts, with its config URL resource naming the test's config server. */
    public static final class App extends YahooApp {
        private Resources resources;

        @Override
        public void onCreate() {
            try {
                configServer = ConfigServer.start(0);
                configServer.config = new JSONObject().put(getPackageName(), new JSONObject().put("key_video_tab_enabled", false))
                        .put("com.quatador.mobile.analytics", new JSONObject().put("configuration", new JSONObject().put("enableComscore", true)))
                        .put("com.quatador.mobile.privacy", new JSONObject().put("configuration", new JSONObject()
                                .put("privacy_dashboard_link_text", "Your data, your say").put("do_not_sell_link_text", "Keep my data here")));
                defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
                dropConfigManager();
                // The start makes its analytics uploader's TLS context the process default: the start's config setups
                // wait for it, then trust the server.
                Field executor = ConfigManager.class.getDeclaredField("executor");
                executor.setAccessible(true);
                ((ExecutorService) executor.get(ConfigManager.getInstance(this))).execute(() -> {
                    try {
                        for (int i = 0; i < 100 && HttpsURLConnection.getDefaultSSLSocketFactory() == defaultTls; i++) {
                            Thread.sleep(50);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    HttpsURLConnection.setDefaultSSLSocketFactory(configServer.clientContext().getSocketFactory());
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        String value = super.getString(id);
                        return id == Resources2.Strings.TRAFFIC_SPLITTER_URL_PRODUCTION
                                ? value.replace("https://127.0.0.1:8097", configServer.url("")) : value;
                    }
                };
            }
            return resources;
        }
    }

    static ConfigServer configServer;
    static SSLSocketFactory defaultTls;

    @After
    public void stopConfigServer() throws Exception {
        dropConfigManager();
        if (configServer != null) {
            configServer.stop();
            configServer = null;
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        }
    }

    /**
     * The config server's values reach the app at its next start: its screens, and each screen's start checks their
     * kill switch; the screen's next start shows what it found. With the server unreachable the kept values stay.
     * Its own sandbox: the app's start sets up process-wide SDKs (the video SDK starts once a process) that later
     * classes set up.
     */
    @Test
    @Config(application = App.class, instrumentedPackages = "com.yahoo.android.yconfig.killswitch")
    public void theConfigServersRulesReachTheAppAndShowTheirDialogOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigReader config = YConfig.getInstance(app).getDefaultConfig();
        assertNull(nextStart(null));
        assertFalse(config.getBoolean("key_video_tab_enabled", true));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(((BottomNavigationView) controller.get().findViewById(R.id.navigation)).getMenu()
                .findItem(YahooAppBottomNavigationView.getVideoId()));

        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // An older version's rule first: the check passes over it.
        JSONObject oldVersions = rule("Too old", version - 100, version - 1);
        JSONObject kill = rule("Update required", version, version).put("primaryActionButton", "Update");
        assertNull(nextStart(new JSONObject().put("enabled", true).put("kill", new JSONArray().put(oldVersions).put(kill))));
        BehaviorSubject<KillSwitchInfo> status = ComponentHolder.Companion.getComponent().getAppConfig().killSwitchInfoSubject;
        LocalContentServer.settle(200);
        // The first screen start after it only checks; the screen's next start shows what the check found.
        controller.pause().stop().restart().resume();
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

        assertNull(nextStart(new JSONObject().put("enabled", false).put("kill", new JSONArray().put(kill))));
        controller.pause().stop().restart().resume();
        awaitStatus(status, KillSwitch.Status.NONE);
        ShadowDialog.reset();
        controller.pause().stop().restart().resume();
        assertNull(shownDialog("Update required"));

        assertNull(nextStart(new JSONObject().put("enabled", true)
                .put("nag", new JSONArray().put(rule("New version", version, version).put("dismissActionButton", "Later")))));
        controller.pause().stop().restart().resume();
        awaitStatus(status, KillSwitch.Status.NAG);
        ShadowDialog.reset();
        controller.pause().stop().restart().resume();
        dialog = shownDialog("New version");
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.dismiss();

        // The server unreachable: the next start keeps the values of its last answer.
        configServer.stop();
        assertNotNull(nextStart(null));
        ShadowDialog.reset();
        controller.pause().stop().restart().resume();
        assertNotNull(shownDialog("New version"));
        assertFalse(config.getBoolean("key_video_tab_enabled", true));
    }

    /**
     * The config server's analytics and privacy configuration take effect as the app starts: each of the start's
     * config users (analytics, privacy, the video SDK) hears the end of the setups, so comScore is enabled and the
     * privacy links take the server's texts.
     */
    @Test
    @Config(application = App.class, instrumentedPackages = "com.yahoo.android.yconfig.analytics")
    public void theConfigServersAnalyticsAndPrivacyConfigTakeEffectAsTheAppStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field comscore = Class.forName("com.quatador.mobile.analytics.AnalyticsCore").getDeclaredField("comscoreEnabled");
        comscore.setAccessible(true);
        for (int i = 0; i < 200 && !(comscore.getBoolean(null) && !PrivacyLinkText.getDashboardLinkText(app).isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(comscore.getBoolean(null));
        assertEquals("Your data, your say", PrivacyLinkText.getDashboardLinkText(app));
        assertEquals("Keep my data here", PrivacyLinkText.getDoNotSellLinkText(app));
    }

    private static JSONObject rule(String title, int minVersion, int maxVersion) throws Exception {
        return new JSONObject().put("active", true).put("alertTitle", title).put("alertMessage", "Please update.")
                .put("URL", "market://details").put("backOff", 0)
                .put("versionThreshold", new JSONObject().put("min", String.valueOf(minVersion)).put("max", String.valueOf(maxVersion)))
                .put("dateThreshold", new JSONObject().put("start", 0).put("end", Long.MAX_VALUE));
    }

    /**
     * The config's part of the app's next start, as the video SDK's feature provider runs it (clearCache, setup),
     * after the server's kill switch changed to this one (if any); its error, if any.
     */
    private static YConfigException nextStart(JSONObject killSwitch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (killSwitch != null) {
            configServer.config.getJSONObject(app.getPackageName()).put("com.yahoo.killswitchSDK", killSwitch);
        }
        YConfig.getInstance(app).clearCache();
        return ConfigManagerTest.setUp(YConfig.getInstance(app));
    }

    private static void dropConfigManager() throws Exception {
        // The process keeps one config manager, with the context of its first caller (an earlier test's app).
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
