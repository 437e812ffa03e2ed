/*
 * Robolectric tests that run the SDK's PhoenixConfigValidator checks against the resources this
 * app ships. The first test confirms that the pinned Resources2 ids resolve to the expected entry
 * names before any check reads through them. It then requires every check to return without
 * throwing. The second test expects the attestation-key check to throw a PhoenixException that
 * cites its README section.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;

import com.quatador.mobile.platform.phoenix.resources.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's configuration checks run on the sign-in configuration the app ships. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkConfigTest {

    @Test
    public void shippedConfigurationPassesTheChecksUnderItsPinnedIds() {
        Application app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        // Entry names are compared first because the validators read through these ids; if an id
        // pointed at another resource, the checks below would judge the wrong value.
        assertEquals("account_type", resources.getResourceEntryName(Resources2.Strings.account_type));
        assertEquals("redirect_uri", resources.getResourceEntryName(Resources2.Strings.redirect_uri));
        assertEquals("use_yak_push_notification_default_icon",
                resources.getResourceEntryName(Resources2.Bools.use_yak_push_notification_default_icon));

        // Any exception from these four calls fails the test, so reaching the end means the
        // shipped configuration passed each one.
        PhoenixConfigValidator.checkAccountType(app);
        PhoenixConfigValidator.checkClientConfig(app);
        PhoenixConfigValidator.checkNotificationIcon(app);
        PhoenixConfigValidator.checkNoYahooPermission(app);
    }

    @Test
    public void missingAttestationKeyNamesItsReadmeSection() {
        try {
            PhoenixConfigValidator.checkAttestationKey(RuntimeEnvironment.getApplication());
            fail("an empty attestation key must be reported");
        } catch (PhoenixException e) {
            // The message is also passed as the assertion text, so a failure shows what the
            // exception actually reported.
            assertTrue(e.getMessage(), e.getMessage().contains(PhoenixException.ReadMeSection.ATTESTATION_KEY_SECTION.toString()));
        }
    }
}
