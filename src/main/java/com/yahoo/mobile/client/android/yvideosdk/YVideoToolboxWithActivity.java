/*
 * Ties a video toolbox to a single activity through the Android activity lifecycle callbacks.
 * initializeWithActivity records the activity weakly before running the base initialization. Each
 * callback acts only when the toolbox is not destroyed and the reported activity is that same
 * instance: resume marks the toolbox active, pause marks it inactive, and destroy disposes it.
 * Disposal also clears the keep-screen-on flag for the activity if it is still reachable.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

public class YVideoToolboxWithActivity extends YVideoToolbox implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = YVideoToolboxWithActivity.class.getSimpleName();

    /**
     * Weak, so the toolbox does not keep a finished activity from being collected. getActivity
     * returns null before initialization or once the reference is cleared.
     */
    private WeakReference<Activity> mActivityRef;

    public static  YVideoToolboxWithActivity newInstance(final Context context) {
        return new YVideoToolboxWithActivity(context);
    }

    YVideoToolboxWithActivity(final Context context) {
        super(context);
    }

    public void initializeWithActivity(final Activity activity) {
        // Stored before base initialization, so getActivity already returns this activity while
        // initialize runs.
        mActivityRef = new WeakReference<>(activity);
        super.initialize();
    }

    @Override
    public Activity getActivity() {
        if (mActivityRef == null) {
            return null;
        }

        return mActivityRef.get();
    }

    private void toggleKeepScreenOn(boolean keepScreenOn) {
        // Does nothing when the activity is gone, so a disposal after collection never touches a
        // dead window.
        Activity activity = getActivity();
        if (activity != null) {
            YVideoScreenOnManager.getInstance().toggleKeepScreenOn(activity, keepScreenOn);
        }
    }

    public boolean ownedByActivity(final Activity activity) {
        // Compares by identity and is false for null input, including before initialization.
        return activity != null && getActivity() == activity;
    }

    @Override
    protected void cleanupDispose() {
        // Base cleanup runs first, and the keep-screen-on flag is cleared afterwards.
        super.cleanupDispose();
        // make sure to remove screen on flag
        toggleKeepScreenOn(false);
    }

    ///////////////////////////////////////////////
    /// Handling of activity lifecycle
    ///////////////////////////////////////////////
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // we don't handle activity create, since we aren't tied to one until initialize is called
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.debug(TAG, "onActivityResumed - toolbox: " + hashCode());
        if (isDestroyed()) {
            // don't do anything since the toolbox is already destroyed
            return;
        }

        // Callbacks arrive for other activities too, and the identity check limits the effect to
        // the owning one.
        if (getActivity() == activity) {
            setIsActive(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.debug(TAG, "onActivityPaused - toolbox: " + hashCode());
        if (isDestroyed()) {
            // don't do anything since the toolbox is already destroyed
            return;
        }

        if (getActivity() == activity) {
            setIsActive(false);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isDestroyed()) {
            // don't do anything since the toolbox is already destroyed
            return;
        }

        if (getActivity() == activity) {
            // Destroying the owning activity disposes the toolbox. Later callbacks then return
            // early through the isDestroyed check.
            destroy();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
