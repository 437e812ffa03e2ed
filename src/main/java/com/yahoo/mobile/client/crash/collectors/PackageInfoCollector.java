/*
 * Looks up a fixed list of system packages. For each one installed, it adds a JSON object with the
 * package name, version code and version name. Packages that aren't found are left out, so the
 * array can be empty.
 */
package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Versions of the system packages a crash often depends on, where installed. */
public final class PackageInfoCollector {
    /**
     * Play services, the two WebView package names and the Play Store app.
     */
    private static final String[] PACKAGES = {
            "com.google.android.gms", "com.google.android.webview", "com.android.webview", "com.android.vending"};

    private PackageInfoCollector() {
    }

    public static JSONArray collectExtraPackageInfo(Context context) throws JSONException {
        JSONArray result = new JSONArray();
        PackageManager pm = context.getPackageManager();
        for (String name : PACKAGES) {
            try {
                // Flags 0 ask only for the basic package info, which includes both version fields.
                PackageInfo info = pm.getPackageInfo(name, 0);
                JSONObject entry = new JSONObject();
                entry.put("package_name", name);
                entry.put("version_code", info.versionCode);
                entry.put("version_name", info.versionName);
                result.put(entry);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return result;
    }
}
