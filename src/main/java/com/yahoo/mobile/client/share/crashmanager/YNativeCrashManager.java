package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.http.Logger;

import java.nio.ByteBuffer;

/**
 * Native crash reporting. The app ships no native crash handler, so init reports it as not
 * available and Java reporting goes on alone.
 */
final class YNativeCrashManager {
    private YNativeCrashManager() {
    }

    static boolean init(Application application, YCrashManagerConfig.FrozenConfig config,
                        ByteBuffer breadcrumbs, ByteBuffer context) {
        Logger.logWarn("Native crash reporting is not available in this build");
        return false;
    }

    static String cpuArch() {
        return System.getProperty("os.arch");
    }

    static void induceNativeCrashForTesting() {
        Logger.logWarn("induceNativeCrashForTesting: native crash reporting is not available");
    }
}
