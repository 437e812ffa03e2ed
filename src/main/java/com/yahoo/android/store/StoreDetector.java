/*
 * Works out which app store the app was installed from. It first checks the installer package
 * recorded for the app and, when that names no known store, probes the device for store apps.
 * resolveInstaller computes its answer once per process under LOCK and caches it in static fields.
 * getStoreCode adds the uncached probe on top of that cached answer.
 */
package com.yahoo.android.store;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Determines the store an app is installed from.
 */
public final class StoreDetector {

    /**
     * Guards the one-time fill of the static fields below.
     */
    private static Object LOCK = new Object();

    public static final int UNMANAGED = 0;
    public static final int GOOGLE = 10;
    public static final int AMAZON = 20;
    public static final int UNKNOWN = 1000;

    /**
     * Written once by resolveInstaller and only read afterwards; storeCode always holds one of the
     * constants above.
     */
    static private int storeCode;
    static private int storeRank;
    static private String installerPackage;
    static private boolean initialized;


    private static int resolveInstaller(Context context_)
    {
        synchronized(LOCK)
        {
            if(!initialized)
            {
                // Works from the application context of whatever context is passed in.
                Context context = context_.getApplicationContext();
                PackageManager packageManager = context.getPackageManager();
                installerPackage = packageManager.getInstallerPackageName(context.getPackageName());

                if(installerPackage == null)
                {
                    // No recorded installer yields UNMANAGED, which getStoreCode treats as a cue
                    // to probe.
                    storeCode = UNMANAGED;
                    storeRank = GOOGLE;
                }
                else if(installerPackage.startsWith("com.amazon.venezia"))
                {
                    // The check is a prefix match, so any installer package starting with the
                    // Amazon store name counts as AMAZON.
                    storeCode = AMAZON;
                    storeRank = 30;
                }
                else if(installerPackage.startsWith("com.android.vending")   ||  installerPackage.startsWith("com.google.android.feedback"))
                {
                    storeCode = GOOGLE;
                    storeRank = 30;
                }
                else
                {
                    // Any other installer is logged and reported as UNKNOWN, which getStoreCode
                    // then probes further.
                    Log.i("StoreDetect", "Unknown installer " + installerPackage);
                    storeCode = UNKNOWN;
                    storeRank = GOOGLE;
                }
                // Set last, inside the lock, so later callers skip the lookup and read finished
                // values.
                initialized = true;
            }
        }
        return storeCode;
    }

    public static int getStoreCode(Context context)
    {
        int originalDetectError = resolveInstaller(context);
        // Only UNKNOWN and UNMANAGED reach the probe; GOOGLE or AMAZON from the installer are
        // returned as they are. For example, a null installer with the Play Store package present
        // gives GOOGLE.
        if(originalDetectError == UNKNOWN || originalDetectError == UNMANAGED)
        {
            PackageManager packageManager = context.getPackageManager();
            try
            {
                // Each lookup throws NameNotFoundException when the package is absent. Because of
                // this order, Google packages win over Amazon when both are installed.
                packageManager.getApplicationInfo("com.android.vending", 0);
                return GOOGLE;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // Do nothing
            }

            try
            {
                packageManager.getApplicationInfo("com.google.android.feedback", 0);
                return GOOGLE;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // Do nothing
            }

            try
            {
                packageManager.getApplicationInfo("com.amazon.venezia", 0);
                return AMAZON;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                // Do nothing
            }
            // Reached when none of the three packages exist; the probe runs again on every call
            // because its result is not cached.
            return UNKNOWN;
        }
        return originalDetectError;
    }
}
