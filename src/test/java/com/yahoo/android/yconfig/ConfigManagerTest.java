package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import configserver.ConfigServer;

/**
 * The config's setup asks the config server (the stand-in, at the port of the pinned
 * TRAFFIC_SPLITTER_URL_PRODUCTION) and serves its values and the assigned experiment variant's
 * values ahead of the defaults, with the overrides set at run time over them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConfigManagerTest.App.class)
public class ConfigManagerTest {
    static ConfigServer server;

    /** An app whose config URL resource names the test's config server. */
    public static final class App extends Application {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        String value = super.getString(id);
                        return id == Resources2.Strings.TRAFFIC_SPLITTER_URL_PRODUCTION && server != null
                                ? value.replace("https://127.0.0.1:8097", server.url("")) : value;
                    }
                };
            }
            return resources;
        }
    }

    private static SSLSocketFactory defaultTls;

    @ClassRule public static final ExternalResource configManager = keptConfigManager();

    /** The process's config manager, which the video SDK, once started, keeps reading: put back after the class. */
    public static ExternalResource keptConfigManager() {
        return new ExternalResource() {
            private Object kept;

            @Override
            protected void before() throws Throwable {
                kept = com.yahoo.apps.yahooapp.view.base.LocalContentServer.swap(ConfigManager.class, "instance", null);
            }

            @Override
            protected void after() {
                try {
                    com.yahoo.apps.yahooapp.view.base.LocalContentServer.swap(ConfigManager.class, "instance", kept);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Before
    @After
    public void dropConfigManager() throws Exception {
        // The process keeps one config manager, with its first caller's context.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The config server, on a free port, its certificate trusted. */
    public static ConfigServer startServer() throws Exception {
        server = ConfigServer.start(0);
        defaultTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        return server;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultTls);
        }
    }

    @Test
    public void theServersValuesAndAssignedVariantComeBeforeDefaults() throws Exception {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        String ns = app.getPackageName();
        // A value tagged by device type is this device's value, as a variant's is.
        server.config = new JSONObject().put(ns, new JSONObject().put("new_feed", true).put("refresh_minutes",
                new JSONObject().put("__device_type", new JSONObject().put("tablet", 60).put("__def", 30))));
        // Every device falls in the "wide" variant, whose columns are tagged by device type.
        server.experiments = new JSONObject().put("layout", new JSONObject()
                .put("shares", new JSONObject().put("narrow", 0).put("wide", 100))
                .put("variants", new JSONObject()
                        .put("narrow", new JSONObject().put(ns, new JSONObject().put("columns", 1)))
                        .put("wide", new JSONObject().put(ns, new JSONObject().put("columns",
                                new JSONObject().put("__device_type", new JSONObject().put("tablet", 4).put("__def", 2)))))));

        YConfig config = YConfig.getInstance(app);
        assertNull(setUp(config));
        assertEquals(30, config.getDefaultConfig().getInt("refresh_minutes", 7));
        assertTrue(config.getDefaultConfig().getBoolean("new_feed", false));
        assertEquals(2, config.getDefaultConfig().getInt("columns", 0));
        assertEquals("NEWS", config.getDefaultConfig().getString("key_module_order", "").split(",")[0]);

        config.setOverride(ns, "{\"new_feed\": false}");
        assertFalse(config.getDefaultConfig().getBoolean("new_feed", true));

        // The next start, with the server gone: the kept answer stays.
        config.clearCache();
        stopServer();
        YConfigException error = setUp(config);
        assertEquals(YConfigException.ErrorType.IO, error.errorType);
        assertEquals(30, config.getDefaultConfig().getInt("refresh_minutes", 7));
        assertEquals(2, config.getDefaultConfig().getInt("columns", 0));
    }

    /** The config's setup, as the app's start runs it; its error, if any. */
    public static YConfigException setUp(YConfig config) throws Exception {
        // The setups queued before (the app's start runs two) end first: their outcome is not this one's.
        Field executor = ConfigManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(config)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        final boolean[] finished = new boolean[1];
        final YConfigException[] error = new YConfigException[1];
        config.setListener(new SetupListener() {
            @Override public void onError(YConfigException e) { error[0] = e; }
            @Override public void onLoadExperiments() { }
            @Override public void onSetupFinished() { finished[0] = true; }
        });
        config.setup();
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(finished[0]);
        assertTrue(config.isReady());
        return error[0];
    }
}
