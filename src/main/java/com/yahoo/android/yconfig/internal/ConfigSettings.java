/*
 * Keeps per-app config settings: a preferences file holding the stored app version and last fetch
 * time, the installed version code read once at construction, a single replaceable retry timer,
 * and string sets of defaulted and read property keys that are handed out as ConfigKey copies.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigSettings {
    /**
     * Version code of the installed app.
     */
    public int versionCode = 0;
    /**
     * Both constructor branches open the same file, "yconfig_meta"; only the mode differs.
     */
    public final SharedPreferences preferences;

    boolean enabled = true;

    /**
     * Debug flag - enables verbose logging.
     */
    public boolean debug;

    /**
     * Fetch interval in milliseconds.  Defaults to 1 hour.
     */
    public long fetchInterval = 60 * 60000;

    private final Context context;

    private Timer retryTimer;

    private Object retryLock = new Object();

    private Set<String> defaultedProperties = new HashSet<String>();

    private Set<String> readProperties = new HashSet<String>();

    public ConfigSettings(final Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS is requested only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            preferences =
                    context.getSharedPreferences("yconfig_meta",
                            Context.MODE_MULTI_PROCESS
                                    | Context.MODE_PRIVATE);
        } else {
            preferences =
                    context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
        }
        // Stays 0 if the package lookup throws, so callers see 0 instead of an exception.
        int versionCode = 0;
        try {
            versionCode =
                    this.context.getPackageManager().getPackageInfo(this.context.
                            getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.errorWithThrowable("YCONFIG", e.getMessage(), e);
        }
        this.versionCode = versionCode;
    }

    /**
     * Returns 0 when no version was ever saved, the same value versionCode has after a failed
     * lookup.
     */
    public final int getAppVersion() {
        int appVersion = 0;
        if (preferences != null) {
            appVersion = preferences.getInt("appVersion", 0);
        }
        return appVersion;
    }

    public final void saveAppVersion() {
        if (preferences != null) {
            preferences.edit().putInt("appVersion", versionCode).apply();
        }
    }

    /**
     * A cancelled Timer cannot take new tasks, so each call cancels the old timer and builds a new
     * one. At most one retry is pending, and an earlier task that has not yet run is dropped.
     */
    public final synchronized void scheduleRetry(TimerTask task, long delay) {
        synchronized (retryLock) {
            if (debug) {
                Log.debug("YCONFIG", "Record retry after " + delay + " msecs.");
            }
            if (retryTimer != null) {
                retryTimer.cancel();
            }
            retryTimer =
                    new Timer("retry-scheduler");
            retryTimer.schedule(task, delay);
        }
    }

    public final void cancelRetry() {
        synchronized (retryLock) {
            if (retryTimer != null) {
                if (debug) {
                    Log.debug("YCONFIG", "Clear retry.");
                }
                retryTimer.cancel();
                // purge releases the cancelled tasks; setting the field to null lets the next
                // scheduleRetry start fresh.
                retryTimer.purge();
                retryTimer = null;
            }
        }
    }

    /**
     * Builds a new set while holding the source set's lock, so callers can iterate the result
     * without taking that lock.
     */
    public final Set<ConfigKey> getDefaultedKeys() {
        Set<ConfigKey> ret = new HashSet<ConfigKey>();
        synchronized (defaultedProperties) {
            for (String k : defaultedProperties) {
                ret.add(ConfigKey.fromString(k));
            }
        }
        return ret;
    }

    public final Set<ConfigKey> getReadKeys() {
        Set<ConfigKey> ret = new HashSet<ConfigKey>();
        synchronized (readProperties) {
            for (String k : readProperties) {
                ret.add(ConfigKey.fromString(k));
            }
        }
        return ret;
    }

    /**
     * apply() writes asynchronously and does not report failure.
     */
    public final void setLastFetchTime(long fetchTime) {
        if (preferences != null) {
            preferences.edit().putLong("lastFetch", fetchTime).apply();
        }
    }

}
