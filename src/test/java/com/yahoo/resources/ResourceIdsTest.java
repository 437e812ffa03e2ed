/*
 * Checks that the fixed numbers in ResourceIds.StringIds match the app's resource table: each must
 * resolve to the expected entry name, and loading app_name by that number must give the same text
 * as loading it through the app's R class.
 */
package com.yahoo.resources;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The numbers written in the id classes name the same resources in the app's resource table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    @Test
    public void numberedIdsLoadTheirNamedResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // getResourceEntryName throws NotFoundException for a number missing from the table, so a
        // stale id fails here.
        assertEquals("app_name", resources.getResourceEntryName(ResourceIds.StringIds.app_name));
        assertEquals("common_open_on_phone",
                resources.getResourceEntryName(ResourceIds.StringIds.common_open_on_phone));
        assertEquals(resources.getString(com.yahoo.apps.yahooapp.R.string.app_name),
                resources.getString(ResourceIds.StringIds.app_name));
    }
}
