/*
 * Keeps one process-wide ServiceLocator and a static initialized flag. getInstance builds the
 * locator on its first call from a configuration rooted in the app's cache storage, and
 * requireInstance returns whatever getInstance stored. The flag is computed once, when the class
 * loads, from the Defaults constants.
 */
package com.mellabex.arsdk.state;

import android.content.Context;

import com.mellabex.arsdk.Defaults;
import com.mellabex.arsdk.core.SdkConfiguration;

import java.io.File;

import kotlin.text.StringsKt;

/**
 * Holder class for static ServiceLocator
 */
public final class ArSdkHolder {
    public static final ArSdkHolder INSTANCE = new ArSdkHolder();

    private static ServiceLocator instance;

    private static boolean initialized;

    /**
     * Indicates whether SDK initialized
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Get the singleton instance
     * @param context App context
     * @return ServiceLocator singleton
     */
    public static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache directory is used instead.
            File downloadsFolder = context.getExternalCacheDir();
            if (downloadsFolder == null) {
                downloadsFolder = context.getCacheDir();
            }
            File sdkFolder = new File(downloadsFolder, "RyotArSdk");
            SdkConfiguration configuration = new SdkConfiguration(
                    "ARSDK",
                    downloadsFolder,
                    sdkFolder
            );
            instance = new ServiceLocator(configuration, context);
        }
        return instance;
    }

    /**
     * Must be called after getInstance() is called
     */
    public static ServiceLocator requireInstance() {
        // Returns null if getInstance has not yet run in this process.
        return instance;
    }

    private ArSdkHolder() {
    }

    static {
        boolean tempinitialized = false;
        // With Defaults.apiKey null, the second clause is false, so the flag depends only on the
        // DISABLED check.
        if (BooleanUtilsKt.isTrue(Defaults.DISABLED)
                || (Defaults.apiKey != null && !StringsKt.isBlank(Defaults.apiKey))) {
            tempinitialized = true;
        }
        initialized = tempinitialized;
    }
}
