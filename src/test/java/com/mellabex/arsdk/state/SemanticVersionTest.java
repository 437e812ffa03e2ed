package com.mellabex.arsdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Experience versions, by which the AR SDK picks the description it can decode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SemanticVersionTest {
    private static SemanticVersion v(String s) {
        return SemanticVersion.VersionParser.parse(s);
    }

    @Test
    public void ordersReleasesAndPreReleases() {
        assertTrue(v("2.4.0").compareVersions(v("2.3.9")) > 0);
        assertTrue(v("2.10.0").compareVersions(v("2.9.0")) > 0);
        // A pre-release sorts before its release; numeric identifiers compare as numbers.
        assertTrue(v("2.4.0-beta.2").compareVersions(v("2.4.0")) < 0);
        assertTrue(v("2.4.0-beta.10").compareVersions(v("2.4.0-beta.2")) > 0);
        // Build metadata is kept but plays no part in the order.
        assertEquals(v("2.4.0"), v("2.4.0+7"));
        assertEquals("2.4.0-rc.1+build.5", v("2.4.0-rc.1+build.5").toString());
    }

    @Test
    public void rejectsMalformedVersions() {
        assertNull(v("2.4"));
        assertNull(v("v2.4.0"));
        assertNull(v("2.4.0-"));
    }
}
