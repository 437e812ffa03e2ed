package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player retries, waits for a location or gives up on a video by its status code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YVideoErrorCodesTest {

    @Test
    public void statusCodesAreSortedByWhatThePlayerDoes() {
        YVideoErrorCodes codes = new YVideoErrorCodes(RuntimeEnvironment.getApplication());
        // A missing location: geo restricted, retried once the location is known.
        assertTrue(codes.isGeoRestricted("206"));
        assertTrue(codes.isGeoLocationMissing("206"));
        assertTrue(codes.isRetryable("206"));
        // Blocked where the viewer is: not worth a retry.
        assertTrue(codes.isGeoRestricted("205"));
        assertFalse(codes.isGeoLocationMissing("205"));
        assertFalse(codes.isRetryable("205"));
        // The player's own stall timeout is retried; an OK status and a null code are none of these.
        assertTrue(codes.isRetryable("-4"));
        assertFalse(codes.isRetryable("100"));
        assertFalse(codes.isGeoRestricted(null));
    }
}
