/*
 * Checks that the numeric resource ids in AppResourceIds and ResourceIds resolve, under
 * Robolectric, to the app's own resources. Where it matters which resource an id points at, the
 * test compares entry names. Where only the value's shape matters, it compares values. One test
 * reads each id it names through the application's Resources, so a stale id shows up as a wrong
 * name or a not-found error.
 */
package com.quatador.mobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import com.quatador.mobile.analytics.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The network client's and the analytics settings' ids, written as numbers, load the app's own
 * resources: cache size, pinning flag and pinned hosts, telemetry switch and error texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourceIdsTest {

    @Test
    public void numberedIdsLoadTheAppsSettings() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName turns the number back into a resource name, so an id that points at
        // a different resource fails here instead of quietly reading the wrong value.
        assertEquals("okhttp_cache_size", resources.getResourceEntryName(AppResourceIds.IntegerResources.okhttp_cache_size));
        assertTrue(resources.getInteger(AppResourceIds.IntegerResources.okhttp_cache_size) > 0);
        // The flag is read with getBoolean, so the id must name a bool resource, and this build
        // expects it to be false.
        assertFalse(resources.getBoolean(AppResourceIds.BoolResources.enable_ssl_pinning));
        assertEquals("hostnames", resources.getResourceEntryName(AppResourceIds.ArrayResources.hostnames));
        // Hosts and certificates are paired by position, so the two arrays must have the same
        // length; three hosts, for example, need three certificate entries.
        assertEquals(resources.getStringArray(AppResourceIds.ArrayResources.hostnames).length,
                resources.getStringArray(AppResourceIds.ArrayResources.certificates).length);
        assertEquals("network_io_error", resources.getResourceEntryName(AppResourceIds.StringResources.network_io_error));
        assertEquals("yapps_year_n", resources.getResourceEntryName(AppResourceIds.StringResources.yapps_year_n));
        // This id sits under IntegerIds but is read with getBoolean, so it must point at a bool
        // resource whose value is true.
        assertTrue(resources.getBoolean(ResourceIds.IntegerIds.ENABLE_TELEMETRY));
        assertEquals("enable_ssl_pinning_privacy", resources.getResourceEntryName(ResourceIds.IntegerIds.enable_ssl_pinning_privacy));
    }
}
