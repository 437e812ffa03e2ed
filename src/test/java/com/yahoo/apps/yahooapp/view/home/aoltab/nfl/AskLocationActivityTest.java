/*
 * Robolectric tests drive AskLocationActivity under a plain Application. The networkLocation
 * helper switches the shadow LocationManager's network provider, and the coarse-location grant is
 * set separately on the application shadow. One test sets both up before the activity starts and
 * expects it to finish at setup with RESULT_OK. The other walks the enable button through the
 * permission request and then the location settings, feeding each answer back by calling
 * onRequestPermissionsResult directly.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.yahoo.apps.yahooapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The NFL row's location prompt: it closes with RESULT_OK once the permission and network location are there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AskLocationActivityTest {

    /**
     * Changes only NETWORK_PROVIDER, so the coarse-location permission has to be granted on its
     * own wherever a test needs it.
     */
    private static void networkLocation(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    @Test
    public void closesWithOkWhenPermissionAndNetworkLocationAreThere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        networkLocation(true);
        // setup() runs create, start and resume, so any check the activity makes while starting
        // has already run when get() returns.
        Activity activity = Robolectric.buildActivity(AskLocationActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void enableButtonAsksForThePermissionFirstThenOpensLocationSettings() {
        networkLocation(false);
        AskLocationActivity activity = Robolectric.buildActivity(AskLocationActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_enable_location).performClick();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Only the permission dialog opens, not the location settings.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Null here proves the queue held only the permission intent, so one click never starts
        // both screens.
        assertNull(shadow.getNextStartedActivity());

        // Granted, but network location still off: the activity stays open and the next tap opens the settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED, and network
        // location still off.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {0});
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_enable_location).performClick();
        // Read from the for-result queue: the settings screen is started for a result, unlike the
        // permission intent read above.
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Back from the settings with network location on: it closes with RESULT_OK.
        networkLocation(true);
        // Empty arrays still lead to RESULT_OK, so the finish rests on the permission and provider
        // state set above, not on the grant values passed in.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
