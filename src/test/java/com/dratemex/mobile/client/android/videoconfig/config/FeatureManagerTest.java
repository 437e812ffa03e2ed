package com.dratemex.mobile.client.android.videoconfig.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeatureManagerTest {

    private FeatureManager newManager(FeatureProvider provider) {
        Context context = RuntimeEnvironment.getApplication();
        return new FeatureManager(context, provider, GoogleApiAvailability.getInstance());
    }

    @Test
    public void streamsUrlOverrideGivesTheSapiAndBaseUrls() {
        FeatureManager manager = newManager(new DefaultFeatureProvider());
        assertEquals("https", android.net.Uri.parse(manager.getSapiStreamsUrl()).getScheme());

        manager.setSapiStreamsUrlOverride("http://127.0.0.1:8091/v1/video/sapi/streams/%s");
        assertEquals("http://127.0.0.1:8091/v1/video/sapi/streams/%s", manager.getSapiStreamsUrl());
        assertEquals("http://127.0.0.1:8091", manager.getBaseSapiUrl());
        // An empty override falls back to the built-in URL.
        manager.setSapiStreamsUrlOverride("");
        assertTrue(manager.getSapiStreamsUrl().startsWith("https://"));
    }

    @Test
    public void castStaysOffWithoutPlayServices() {
        FeatureManager manager = newManager(new DefaultFeatureProvider() {
            @Override
            public boolean isCastEnabled() {
                return true;
            }
        });
        // The JVM device has no Play services, so the provider's yes is not enough.
        assertFalse(manager.isCastEnabled());
    }

    @Test
    public void privacyGettersReadTheConsentState() {
        FeatureManager manager = newManager(new DefaultFeatureProvider());
        // The privacy library is on the class path, so the consent state is found and read.
        assertNotNull(manager.getPrivacyTrapsManager());
        // The getters answer from the consent record the privacy SDK holds (none yet: all false).
        Map<String, String> consent = manager.getGdprConsent();
        assertEquals(consent != null && "true".equals(consent.get("isGDPRJurisdiction")), manager.isGDPR());
        assertEquals(consent != null && "optedOut".equals(consent.get("sellPersonalInformation")),
                manager.isSellOptedOut());
    }
}
