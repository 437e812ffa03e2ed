/*
 * Base for the location providers. It keeps the application context, treats either a coarse or a
 * fine grant as permission, and asks for coarse location. It then waits for the asking activity to
 * resume before running the caller's callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Gives the SDK the location permission state and a source of locations.
 */
public abstract class LocationProvider {

    /**
     * Passed to requestPermissions. The result is not read through it: requestLocationPermission
     * waits for the activity to resume instead.
     */
    static final int LOCATION_PERMISSION_REQUEST_CODE = 5001;

    protected final Context context;

    protected LocationProvider(Context context) {
        // The application context keeps the provider from holding an activity. A null context
        // throws here.
        this.context = context.getApplicationContext();
    }

    /** A new one-shot source of the device location. */
    public abstract LocationDataSource getLocationDataSource();

    public boolean checkLocationPermission() {
        // Either grant is enough, so an app holding only fine location passes.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user for the location permission. onAnswered runs once the user has answered, when the
     * activity is resumed after the permission dialog, or at once when the permission is already held.
     */
    public void requestLocationPermission(final Activity activity, final Runnable onAnswered) {
        // Already granted: runs the callback at once, on the calling thread, with nothing
        // registered.
        if (checkLocationPermission()) {
            onAnswered.run();
            return;
        }
        final Application application = activity.getApplication();
        // Registered before the dialog is requested, so the resume after the dialog is not missed.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Resumes of other activities are ignored.
                if (resumed == activity) {
                    // Unregisters before running, so onAnswered runs at most once per request.
                    application.unregisterActivityLifecycleCallbacks(this);
                    onAnswered.run();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // An activity destroyed without resuming never gets onAnswered, but the callback
                // and its activity reference are dropped.
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
        // Asks for coarse location only, though the check also accepts fine.
        ActivityCompat.requestPermissions(activity,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }
}
