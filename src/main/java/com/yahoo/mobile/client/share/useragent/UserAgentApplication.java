/*
 * At startup this initializes logging and stores one shared UserAgentProvider, asking it once for
 * the user-agent string. The provider keeps the last context and its UserAgentBuilder. It builds a
 * new builder only when a different context object arrives, and strips characters outside
 * printable ASCII and tab from the result. A separate static helper reads the app's version from
 * the package manager and logs any failure through the same Log.
 */
package com.yahoo.mobile.client.share.useragent;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.logging.Log;

public class UserAgentApplication extends Application {

    /**
     * Static and null until this application's onCreate has run, so readers must not use it
     * earlier.
     */
    private static UserAgentProvider userAgentProvider;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.initialize(this);

        // Initializing the UserAgentProvider.
        userAgentProvider = new UserAgentProvider(this);
        // This passes the same context the constructor stored, so no rebuild happens, and the
        // returned string is discarded.
        userAgentProvider.getUserAgent(this);

        new Runnable() {
            public void run() {

            }

        };
    }

    /**
     * Caches the user agent built for a context and rebuilds it when the context changes.
     */
    public static final class UserAgentProvider {

        private Context context;
        private UserAgentBuilder builder;

        public UserAgentProvider(final Context context) {
            builder = new UserAgentBuilder(context);
            this.context = context;
        }

        public final String getUserAgent(final Context context) {
            if (context == null) {
                return null;
            }

            // This is an identity comparison: any other Context object, even for the same app,
            // discards the cached builder and builds a new one.
            if (this.context != context) {
                this.context = context;
                builder = null;
            }

            if (builder == null) {
                builder = new UserAgentBuilder(context);
            }

            // keep printable ASCII and tabs only
            return builder.userAgent.replaceAll("[^\\x20-\\x7e\\t]", "");
        }

    }

    /**
     * Returns "versionName.versionCode" of the app, or null if it cannot be read.
     */
    public static String getVersionString(final Context context) {
        String versionString = null;
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // String concatenation joins the two values, so versionName "2.1" with versionCode
                // 15 gives "2.1.15", and a null versionName gives "null.15".
                versionString = packageInfo.versionName + "." + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Could not get package information.
                Log.errorWithThrowable("ApplicationCore", "Not found in package manager.", e);
            } catch (Exception e) {
                // Just in case.
                Log.errorWithThrowable("ApplicationCore", "Exception while getting package info", e);
            }
        }
        // This stays null for a null context or when either catch branch ran.
        return versionString;
    }

}
