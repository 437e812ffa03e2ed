package com.yahoo.android.yconfig.killswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** The kill switch check on the app's config: a matching nag rule, and a malformed rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KillSwitchTest {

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
        // The process keeps one kill switch, with the config source and context of the first caller
        // (an earlier test's activity): drop it so this test's reader is the one checked.
        Field instance = KillSwitch.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
}
