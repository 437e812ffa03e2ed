/*
 * Checks how experiment JSON becomes default bucket choices and resolved values. One test builds a
 * MetaTagProcessor and a BucketManager for a single bucket in the staging environment under a
 * French default locale. It parses the same text once for default buckets and once for variants
 * whose values are tagged by device type, locale and environment, then merges the defaults with a
 * stored selection. Another test feeds a version rule straight to the processor's resolve.
 */
package com.yahoo.android.yconfig.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.metatag.MetaTagProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Default bucket selection and experiment values read through the meta-tag processor: values
 * tagged by device type, locale and environment resolve for this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BucketManagerTest {
    /**
     * Layout is assigned wide, whose three keys each hold a tag map with a __def fallback;
     * unassigned has nothing, so it yields no default bucket and no active variant.
     */
    private static final String EXPERIMENTS = "{\"experiments\": {"
            + "\"layout\": {\"assigned\": \"wide\", \"variants\": {\"wide\": {\"com.app\": {"
            + "\"columns\": {\"__device_type\": {\"tablet\": 3, \"__def\": 1}},"
            + "\"greeting\": {\"__locale\": {\"fr\": \"bonjour\", \"__def\": \"hello\"}},"
            + "\"host\": {\"__env\": {\"dogfood\": \"staging\", \"__def\": \"live\"}}}}}},"
            + "\"unassigned\": {}}}";

    @Test
    public void defaultBucketsAndTaggedValuesResolveForThisDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // IOUtils is initialised with the app before the manager and parser are built.
        IOUtils.init(app);
        Locale before = Locale.getDefault();
        // The default locale is process-wide: France makes the greeting resolve under fr, and
        // finally restores the old locale for later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            resolve(app);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aVersionRuleComparesTheMinorOnlyWithinTheSameMajor() throws Exception {
        MetaTagProcessor source = new MetaTagProcessor(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new ExperimentBucket("com.app", "1.0")), Environment.STAGING);
        Map<String, Object> rules = new HashMap<>();
        rules.put(">=0.5", "newer");
        rules.put("__def", "older");
        // Bucket version 1.0 against >=0.5 gives newer; if minors were compared regardless of
        // major, 0 would fall below 5 and the __def value would come back.
        assertEquals("newer", source.resolve("com.app", Collections.singletonMap("__sdk_version", rules)));
    }

    private static void resolve(Application app) throws Exception {
        MetaTagProcessor source = new MetaTagProcessor(app,
                Collections.singletonList(new ExperimentBucket("com.app", "1.0")), Environment.STAGING);
        // Same bucket list and staging environment as the processor, with fresh settings and an
        // empty cache.
        BucketManager manager = new BucketManager(app, new ConfigSettings(app), Environment.STAGING,
                Collections.singletonList(new ExperimentBucket("com.app", "1.0")), new ExperimentCache(), source);

        // Only an assigned experiment gives a default, so layout maps to wide and unassigned is
        // left out, giving one entry.
        JSONObject buckets = manager.parseDefaultBuckets(EXPERIMENTS);
        assertEquals("wide", buckets.getString("layout"));
        assertEquals(1, buckets.length());
        // broken input is reported and gives no buckets
        assertEquals(0, manager.parseDefaultBuckets("{not json").length());

        Collection<Experiment> experiments = new ExperimentParser().parse(source, EXPERIMENTS);
        Experiment layout = null;
        for (Experiment experiment : experiments) {
            // Every experiment other than layout has no assigned variant, so none has an active
            // one.
            if (experiment.name.equals("layout")) layout = experiment;
            else assertNull(experiment.getActiveVariant());
        }
        Map<ConfigKey, Object> keys = layout.getActiveVariant().keys;
        // Robolectric's default device is not a tablet, so columns takes __def, 1; the French
        // locale picks bonjour; STAGING resolves under the dogfood tag.
        assertEquals(1, keys.get(new ConfigKey("com.app", "columns")));
        assertEquals("bonjour", keys.get(new ConfigKey("com.app", "greeting")));
        assertEquals("staging", keys.get(new ConfigKey("com.app", "host")));

        // storage wins over the defaults for an experiment named in both
        JSONObject merged = BucketManager.mergeBucketSelections(buckets, new JSONObject("{\"layout\": \"narrow\"}"));
        assertEquals("narrow", merged.getString("layout"));
    }
}
