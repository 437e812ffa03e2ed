package com.yahoo.android.yconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yahoo.android.yconfig.internal.ConfigErrorReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/** Remote config as the app reads it: defaults, then server values, then overrides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    @Test
    public void serverValuesAndOverridesComeBeforeDefaults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YConfig config = YConfig.getInstance(app);
        final boolean[] finished = new boolean[1];
        config.setListener(new SetupListener() {
            @Override public void onError(YConfigException e) { }
            @Override public void onLoadExperiments() { }
            @Override public void onSetupFinished() { finished[0] = true; }
        });
        config.setup();
        for (int i = 0; i < 100 && !finished[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(finished[0]);
        assertTrue(config.isReady());
        assertEquals(7, config.getDefaultConfig().getInt("refresh_minutes", 7));

        ((ConfigManager) config).storeServerConfig(new JSONObject()
                .put(app.getPackageName(), new JSONObject().put("refresh_minutes", 30).put("new_feed", true)));
        assertEquals(30, config.getDefaultConfig().getInt("refresh_minutes", 7));
        assertTrue(config.getDefaultConfig().getBoolean("new_feed", false));

        config.setOverride(app.getPackageName(), "{\"new_feed\": false}");
        assertFalse(config.getDefaultConfig().getBoolean("new_feed", true));
        assertEquals(30, config.getDefaultConfig().getInt("refresh_minutes", 7));

        int errors = Integer.parseInt(ConfigErrorReporter.getErrorCount());
        config.setOverride(app.getPackageName(), "{not json");
        assertEquals(String.valueOf(errors + 1), ConfigErrorReporter.getErrorCount());
        assertFalse(config.getDefaultConfig().getBoolean("new_feed", true));

        config.clearCache();
        assertEquals(7, config.getDefaultConfig().getInt("refresh_minutes", 7));
    }
}
