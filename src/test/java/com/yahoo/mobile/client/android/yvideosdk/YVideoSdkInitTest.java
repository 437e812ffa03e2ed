package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's start as the app makes it: init with the site, yvap id and device type, then the contextual managers.
 * The SDK starts once a process; its own instrumentation config gives this test a sandbox where no earlier test started it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.yahoo.mobile.client.android.yvideosdk")
public class YVideoSdkInitTest {
    @Test
    public void initRejectsAMissingDeviceTypeThenStartsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        YVideoSdk sdk = YVideoSdk.getInstance();
        String site = app.getString(com.yahoo.apps.yahooapp.R.string.VIDEO_SDK_SITE_ID);
        // The app starts the SDK in its onCreate. Under a bare Application it is started here as the
        // app does, after an empty device type, which is rejected and leaves the SDK unstarted.
        if (sdk.getSiteId() == null) {
            try {
                sdk.init(app, site, 7, "");
                fail("an empty device type is rejected");
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("Invalid devType"));
            }
            assertNull(sdk.getSiteId());
            sdk.init(app, site, app.getResources().getInteger(com.yahoo.apps.yahooapp.R.integer.VIDEO_SDK_YVAP_ID),
                    app.getString(com.yahoo.apps.yahooapp.R.string.VIDEO_SDK_DEVICE_TYPE));
        }
        assertEquals(site, sdk.getSiteId());
        assertNotNull(sdk.getConfig());
        assertNotNull(SapiOkHttp.getInstance().getClient());
        assertNotNull(sdk.getPopOutManager());

        List<ContextualManager> managers = new ArrayList<>();
        sdk.registerContextualManagers(managers);
        assertTrue(sdk.getContextualManagers().isEmpty());
        try {
            sdk.getContextualManagers().add(null);
            fail("the registered list is read-only");
        } catch (UnsupportedOperationException expected) {
            assertSame(managers.size(), 0);
        }
    }
}
