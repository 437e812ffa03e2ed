/*
 * Screen that asks for location access and closes with RESULT_OK once coarse-location permission
 * is held and the network location provider is enabled. The same two checks run in onResume and in
 * onRequestPermissionsResult, so coming back from the settings screen or the permission dialog
 * re-evaluates them. onEnableLocation handles one missing condition per call: while the permission
 * is absent it only requests it, and it opens the location source settings only once the
 * permission is held.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.PermissionUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AskLocationActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private HashMap _$_findViewCache;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_location);
    }


    @Override
    public final void onResume() {
        super.onResume();
        PermissionUtils permissionUtils = PermissionUtils.INSTANCE;
        final AskLocationActivity askLocationActivity = this;
        // The Wi-Fi result is discarded, so only the provider and permission checks decide whether
        // to finish.
        permissionUtils.isWifiConnected(askLocationActivity);
        permissionUtils = PermissionUtils.INSTANCE;
        boolean isNetworkProviderEnabled = permissionUtils.isNetworkProviderEnabled(askLocationActivity);
        permissionUtils = PermissionUtils.INSTANCE;
        boolean isCoarseLocationPermission = permissionUtils.hasCoarseLocationPermission(askLocationActivity);

        // If either check fails the activity stays open until a later resume or permission result
        // finds both true.
        if (isCoarseLocationPermission && isNetworkProviderEnabled) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


    public final void onEnableLocation(View view) {
        PermissionUtils permissionUtils = PermissionUtils.INSTANCE;
        final AskLocationActivity askLocationActivity = this;
        permissionUtils.isWifiConnected(askLocationActivity);
        permissionUtils = PermissionUtils.INSTANCE;
        boolean isNetworkProviderEnabled = permissionUtils.isNetworkProviderEnabled(askLocationActivity);
        permissionUtils = PermissionUtils.INSTANCE;
        boolean isCoarseLocationPermission = permissionUtils.hasCoarseLocationPermission(askLocationActivity);

        if (!isCoarseLocationPermission) {
            // Request code 1 is never compared in onRequestPermissionsResult, which rechecks the
            // current state for any code.
            ActivityCompat.requestPermissions(askLocationActivity, new String[]{Manifest.permission.
                    ACCESS_COARSE_LOCATION}, 1);
        } else if (!isNetworkProviderEnabled) {
            // No onActivityResult is handled for request code 0; onResume repeats the checks when
            // this activity returns to the front.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        PermissionUtils permissionUtils = PermissionUtils.INSTANCE;
        final AskLocationActivity askLocationActivity = this;
        boolean isNetworkProviderEnabled = permissionUtils.isNetworkProviderEnabled(askLocationActivity);
        permissionUtils = PermissionUtils.INSTANCE;
        boolean isCoarseLocationPermission = permissionUtils.hasCoarseLocationPermission(askLocationActivity);

        // grantResults are not read, so a denied request leaves the permission check false and the
        // activity open.
        if (isCoarseLocationPermission && isNetworkProviderEnabled) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
