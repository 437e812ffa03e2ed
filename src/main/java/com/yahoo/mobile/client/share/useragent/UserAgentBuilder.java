/*
 * Builds a single user-agent string when constructed and keeps it in a final field that the
 * provider in this package reads directly. The string has the form "YMobile/1.0 (package/version;
 * Android/release; Build.ID; device; manufacturer; model; diagonal; HxW;)". All values are read
 * once, so later display or version changes are not reflected until a new builder is made.
 */
package com.yahoo.mobile.client.share.useragent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Utility class for generating user agent strings.
 */
public final class UserAgentBuilder {

    private static final String USER_AGENT_VERSION = "1.0";

    /**
     * Package-visible rather than private so UserAgentApplication.UserAgentProvider can read and
     * sanitize it without a getter.
     */
    final String userAgent;

    public UserAgentBuilder(Context context) {

        final String appName = context.getPackageName();
        final String appVersion = getVersionName(context);
        final String deviceOSPlatform = "Android";
        final String deviceOSPlatformVersion = Build.VERSION.RELEASE;
        final String deviceOSPlatformSdk = Build.ID;
        final String deviceDevice = Build.DEVICE;
        final String deviceManufacturer = Build.MANUFACTURER;
        final String deviceModel = Build.MODEL;

        // Screen diagonal in inches (rounded to two decimals) and portrait height x width in pixels.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // -1 marks an unknown dimension. It is kept when there is no window manager or default
        // display.
        int portraitHeightPixels = -1;
        int portraitWidthPixels;
        double diagonalInches;
        Display display;
        if (windowManager != null && (display = windowManager.getDefaultDisplay()) != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            portraitHeightPixels = metrics.heightPixels;
            portraitWidthPixels = metrics.widthPixels;
            // Pixels divided by dpi give inches per axis, and the hypotenuse is rounded to two
            // decimals through the ×100 step. For example, 1080 px at 400 xdpi is 2.7 in and 1920
            // px at 400 ydpi is 4.8 in. The square root of 30.33 is 5.507…, which becomes 551
            // after ×100 and rounding, so the result is 5.51.
            diagonalInches = Math.round(Math.sqrt(Math.pow(portraitWidthPixels / metrics.xdpi, 2.0)
                    + Math.pow(portraitHeightPixels / metrics.ydpi, 2.0)) * 100.0) / 100.0;
            // This runs after the diagonal, which does not depend on orientation. It makes height
            // the larger side, so landscape 1920 wide by 1080 high is still reported as 1920x1080.
            if (portraitWidthPixels > portraitHeightPixels) {
                int swap = portraitHeightPixels;
                portraitHeightPixels = portraitWidthPixels;
                portraitWidthPixels = swap;
            }
        } else {
            // Without a display the string ends "; 0.0; -1x-1;".
            diagonalInches = 0.0;
            portraitWidthPixels = -1;
        }

        final StringBuilder sb = new StringBuilder(128)
            .append("YMobile/").append(USER_AGENT_VERSION).append(" ")
            .append('(')
            .append(appName)
            .append('/')
            .append(appVersion);

        sb.append("; ")
            .append(deviceOSPlatform)
            .append('/')
            .append(deviceOSPlatformVersion);

        sb.append("; ").append(deviceOSPlatformSdk);

        sb.append("; ").append(deviceDevice);

        sb.append("; ").append(deviceManufacturer);

        sb.append("; ").append(deviceModel);

        // A double appends in Double.toString form, for example "5.51", or "6.0" for a whole
        // number.
        sb.append("; ").append(diagonalInches);

        sb.append("; ").append(portraitHeightPixels)
            .append('x').append(portraitWidthPixels);

        sb.append(";")
            .append(')');

        userAgent = sb.toString();
    }

    /**
     * Returns the app's version name, "unknown" if it cannot be read, or null without a package manager.
     */
    private static String getVersionName(Context context) {
        // This version read has no logging. It returns "unknown" for a missing package or the two
        // tolerated binder failures, and null when there is no package manager; either value is
        // appended verbatim.
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        String appVersion = "unknown";

        if (manager != null) {
            try {
                appVersion = manager.getPackageInfo(packageName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // package should exist but just in case
            } catch (RuntimeException e) {
                // Only RuntimeExceptions caused by DeadObjectException or
                // TransactionTooLargeException are swallowed. Any other exception is rethrown out
                // of the UserAgentBuilder constructor.
                if ((e.getCause() instanceof DeadObjectException) || (e.getCause() instanceof TransactionTooLargeException)) {
                    // package exists but something else went wrong: fallback to "unknown"
                } else {
                    throw e;
                }
            }
        } else {
            // A null here appears as the text "null" after the package name in the built string.
            appVersion = null;
        }

        return appVersion;
    }

}
