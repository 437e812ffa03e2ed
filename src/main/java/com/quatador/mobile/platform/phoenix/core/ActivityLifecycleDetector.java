/*
 * Records each resumed activity and triggers any pending notification as it resumes. On every
 * resume the activity is stored as a weak reference in the shared holder, and then the handler is
 * called with the application context. The handler is created by reflection from a class looked up
 * by name in the constructor. If that fails, a no-op lambda takes its place, so resume never
 * checks for null. The other lifecycle callbacks do nothing.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;

final class ActivityLifecycleDetector
        implements Application.ActivityLifecycleCallbacks {
    ActivityHolder activityHolder;

    interface PendingNotifier{
        void showPendingNotification(Context appContext);
    }
    PendingNotifier pendingHandler;

    /**
     * The holder is kept by reference, so other code sharing it sees each activity stored here.
     */
    ActivityLifecycleDetector(final ActivityHolder holder){
        activityHolder = holder;
        try {
            Class clazz = Class.forName("com.quatador.mobile.platform.phoenix.core.PendingNotificationHandler");
            Constructor constructor = clazz.getConstructor();
            pendingHandler = (PendingNotifier) constructor.newInstance();
        } catch (Exception e) {
            Log.error("ActivityLifecycleDetector", "Init PendingNotificationHandler, no class is found");
            pendingHandler = appContext -> ActivityLifecycleDetector.noOpPendingNotification(appContext);
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // A weak reference lets the activity be garbage-collected after it is gone, so readers of
        // the holder may find null.
        activityHolder.activityRef = new WeakReference<>(activity);
        // Called on every resume, after the holder is updated. It gets the application context,
        // not the activity itself.
        pendingHandler.showPendingNotification(activity.getApplicationContext());
    }

    private static void noOpPendingNotification(Context appContext) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

}
