/*
 * Checks QrScanningConfig.isEnabled against remote-configuration overrides set under the SDK's
 * namespace. The feature is off with no override, on when the enabled-apps list holds the app's
 * package name, and off again when the list lacks it or is absent.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yahoo.android.yconfig.YConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manage-accounts screen offers QR sign-in only to the apps the remote configuration lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScanningConfigTest {
    @Test
    public void qrScanningIsOnOnlyForListedApps() {
        Application app = RuntimeEnvironment.getApplication();
        QrScanningConfig config = QrScanningConfig.getInstance(app);
        YConfig yConfig = YConfig.getInstance(app);
        String ns = QrScanningConfig.CONFIG_PHOENIX_KEY;

        assertFalse(config.isEnabled(QrScanningConfig.Feature.QR_SCANNING));

        // The package name is upper-cased, so the match must ignore case, and putting other.app
        // ahead of it shows that the whole list is searched.
        yConfig.setOverride(ns, "{\"configuration\":{\"qr_scanning_enabled_apps\":[\"other.app\",\""
                + app.getPackageName().toUpperCase() + "\"]}}");
        assertTrue(config.isEnabled(QrScanningConfig.Feature.QR_SCANNING));

        yConfig.setOverride(ns, "{\"configuration\":{\"qr_scanning_enabled_apps\":[\"other.app\"]}}");
        assertFalse(config.isEnabled(QrScanningConfig.Feature.QR_SCANNING));
        // A configuration without the list key counts as listing no apps.
        yConfig.setOverride(ns, "{\"configuration\":{}}");
        assertFalse(config.isEnabled(QrScanningConfig.Feature.QR_SCANNING));
    }
}
