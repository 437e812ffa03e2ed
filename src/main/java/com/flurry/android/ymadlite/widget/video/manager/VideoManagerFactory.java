/*
 * Creates the concrete video manager only when the external video SDK class can be loaded and its
 * component() call returns non-null. The check uses reflection, so this code has no compile-time
 * link to that SDK. Otherwise createVideoManager throws IllegalStateException.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import com.flurry.android.impl.ads.core.log.Flog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VideoManagerFactory {

    private static final String TAG = VideoManagerFactory.class.getSimpleName();

    private static final String CLASS_Y_VIDEO_SDK = "com.yahoo.mobile.client.android.yvideosdk.YVideoSdk";

    public static AbstractVideoManager createVideoManager() throws IllegalStateException {
        if (isVideoSdkAvailable()) {
            return new VideoSdkVideoManager();
        } else {
            throw new IllegalStateException("Can't instantiate a VideoManager with current configuration.");
        }
    }

    /**
     * Loads the class, calls the static getInstance by passing null as the target, then calls
     * component on the result. A missing class, a missing method, denied access or an exception
     * thrown inside either call is logged and yields false.
     */
    private static boolean isVideoSdkAvailable() {
        boolean yVideoSdkAvailable = false;
        try {
            Class<?> yVideoSdkClass = Class.forName(CLASS_Y_VIDEO_SDK);

            Method getInstanceMethod = yVideoSdkClass.getDeclaredMethod("getInstance");
            Object sdkInstance = getInstanceMethod.invoke(null);
            Method componentMethod = yVideoSdkClass.getDeclaredMethod("component");
            if (componentMethod.invoke(sdkInstance) != null) {
                yVideoSdkAvailable = true;
            } else {
                Flog.e(TAG, "Dependency Yahoo Video SDK not initialized.");
            }
        } catch (ClassNotFoundException e) {
            Flog.e(TAG, "Couldn't find Yahoo Video SDK dependency.", e);
        } catch (NoSuchMethodException e) {
            Flog.e(TAG, "Couldn't find Yahoo Video SDK method.", e);
        } catch (IllegalAccessException e) {
            Flog.e(TAG, "Couldn't access Yahoo Video SDK method.", e);
        } catch (InvocationTargetException e) {
            Flog.e(TAG, "Couldn't invoke Yahoo Video SDK method.", e);
        }

        return yVideoSdkAvailable;
    }

    /**
     * Runs the full reflective check on every call; no result is cached.
     */
    public static boolean isVideoDependencyIncluded() {
        return isVideoSdkAvailable();
    }
}
