/*
 * Gathers device, app and environment facts: package name and version code through PackageManager,
 * the Android ID, the advertising ID, the connection type and the primary locale, plus two
 * equality helpers. Dev type and site come from the options of the YVideoSdk singleton, which must
 * already be set up. The advertising ID is kept in a static field that a background task fills, so
 * the value only becomes available to calls made after that task finishes.
 */
package com.yahoo.android.vemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DeviceUtils {
    /**
     * Set by onPostExecute and read by getAdvertisingId. It stays null until the first lookup
     * completes, and also when that lookup failed.
     */
    private static String cachedAdId;
    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * Compares two lists as multisets by sorting copies, so the inputs are left untouched.
     * Elements must be mutually Comparable or Collections.sort throws. For example, [2,1,1] and
     * [1,2,1] are equal, while [1,1,2] and [1,2,2] are not, despite equal sizes. Two null lists
     * count as equal; exactly one null does not.
     */
    public static boolean listsEqualIgnoreOrder(List list1, List list2) {
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        } else if (list1.size() != list2.size()) {
            return false;
        } else {
            List copy1 = new ArrayList(list1);
            List copy2 = new ArrayList(list2);
            Collections.sort(copy1);
            Collections.sort(copy2);
            return copy1.equals(copy2);
        }
    }
    public static String getDevType() {
        return YVideoSdk.getInstance().component().getYVideoSdkOptions().getDevType();
    }
    public static String getSite() {
        return YVideoSdk.getInstance().component().getYVideoSdkOptions().getSite();
    }
    /**
     * Looks up this app's own package info. If the lookup throws NameNotFoundException, the stack
     * trace is printed and an empty string is returned instead.
     */
    public static String getPackageName(Context context) {
        context = context.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same lookup as getPackageName and returns -1 when the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        context = context.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached advertising id; the first call starts loading it in the background and may return null.
     */
    public static String getAdvertisingId(final Context context) {
        // Every call made while the field is still null starts another task, so several quick
        // calls can launch several lookups, and whichever finishes last sets the field.
        if (cachedAdId == null) {
            AsyncTask<Void, Void, String> idTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String advertisingId = null;
                    try {
                        // AdvertisingIdClient.getAdvertisingIdInfo blocks on IO, which is why it
                        // runs in doInBackground rather than on the calling thread.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        advertisingId = adInfo.getId();
                    } catch (IOException | GooglePlayServicesRepairableException |
                            GooglePlayServicesNotAvailableException e) {
                        // Only the three listed exceptions are caught. On any of them the result
                        // stays null, the cache remains unset, and the next call starts a new
                        // lookup.
                        Log.e(TAG, "Error getting ad info: " + e.getMessage());
                    }
                    return advertisingId;
                }

                @Override
                protected void onPostExecute(String advertisingId) {
                    cachedAdId = advertisingId;
                }
            };
            idTask.execute();
        }
        return cachedAdId;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Returns "wifi" or "cellular" only for a connected network of that type. Any other
            // type, no active network or a missing ConnectivityManager gives an empty string.
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "cellular";
                }
            }
        }
        return "";
    }

    public static String getLocale(Context context) {
        // Takes the first locale of the current configuration and joins language and country with
        // a hyphen, for example "en-US". A locale without a country gives a value such as "en-".
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Delegates to Objects.equals, so two nulls are equal and otherwise VEPlaylistSection's own
     * equals decides.
     */
    public static boolean sectionsEqual(VEPlaylistSection playlistA, VEPlaylistSection playlistB) {
        return Objects.equals(playlistA, playlistB);
    }
}
