/*
 * Static helpers used across the account code: window and progress-bar tweaks, PackageManager
 * queries, exception-cause matching, Custom Tabs browser selection, theme and label lookup,
 * account sorting and query parsing. The methods share no state, and each reads only its arguments
 * and platform services. The current-account pair reaches a CurrentAccount class by reflection.
 * Both calls do nothing, and the getter returns null, when that class or its static set or get
 * method is missing, inaccessible or throws.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class CoreUtils {

    static final class ProgressBarUtils {
        /**
         * Acts only when the bar is VISIBLE (0) and switches it to GONE (8), so a null or already
         * hidden bar is left unchanged.
         */
        static void hideIfVisible(ProgressBar progressBar) {
            if (progressBar != null && progressBar.getVisibility() == 0) {
                progressBar.setVisibility(8);
            }
        }
    }

    static void enableSecureFlag(Activity activity) {
        // Passing the same value as flags and mask changes only that bit and keeps every other
        // window flag.
        activity.getWindow().setFlags(8192, 8192);
    }

    /**
     * Checks only the package named by the intent; a null context or intent, or a
     * NameNotFoundException, gives false.
     */
    static boolean isPackageInstalled(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(intent.getPackage(), 128);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    static boolean hasManifestPermission(Context context, String str) {
        String packageName = context.getPackageName();
        try {
            // Flag 4096 asks for permission data so that requestedPermissions is filled in; it
            // stays null when the app requests none, and the next check covers that.
            String[] strArr = context.getPackageManager().getPackageInfo(packageName, 4096).requestedPermissions;
            if (strArr != null && strArr.length > 0) {
                for (String str2 : strArr) {
                    // Exact, case-sensitive comparison with the requested permission name.
                    if (str2.equals(str)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e2) {
            new StringBuilder("Error while checking for permissions in manifest. ").append(e2.getMessage());
        }
        // Also reached when the package lookup fails, so errors read as "not declared".
        return false;
    }

    static String getDisplayName(Account2 account2) {
        // Falls back to the email when the nickname is null or empty.
        if (!TextUtils.isEmpty(account2.getNickname())) {
            return account2.getNickname();
        }
        return account2.getEmail();
    }

    static boolean isCausedBy(Exception exc, Class<? extends Throwable> cls) {
        // Tests exc itself first, then each cause down the chain; for example, an IOException
        // wrapped in a RuntimeException matches IOException.class.
        if (cls.isInstance(exc)) {
            return true;
        }
        Throwable cause = exc.getCause();
        while (cause != null) {
            if (cls.isInstance(cause)) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    static final class BrowserUtils {
        // Prefers Chrome, otherwise the first browser that offers a Custom Tabs service.
        static String findCustomTabsBrowser(Context context, String str) {
            PackageManager packageManager = context.getPackageManager();
            // Collects every activity that can VIEW the given URL, then keeps only packages that
            // also expose a Custom Tabs service.
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent("android.intent.action.VIEW", Uri.parse(str)), 0);
            ArrayList arrayList = new ArrayList();
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                // The preferred package is returned as soon as it appears, ahead of any candidates
                // already collected.
                if ("com.android.chrome".equals(resolveInfo.activityInfo.packageName)) {
                    return "com.android.chrome";
                }
                Intent intent = new Intent();
                intent.setAction("android.support.customtabs.action.CustomTabsService");
                intent.setPackage(resolveInfo.activityInfo.packageName);
                // A package qualifies only if resolveService finds a service for the Custom Tabs
                // action in it.
                if (packageManager.resolveService(intent, 0) != null) {
                    arrayList.add(resolveInfo);
                }
            }
            if (arrayList.isEmpty()) {
                // Null tells the caller that no installed browser supports Custom Tabs.
                return null;
            }
            return ((ResolveInfo) arrayList.get(0)).activityInfo.packageName;
        }
    }

    static final class ThemeUtils {
        static TypedValue resolveThemeAttribute(Context context, int i) {
            TypedValue typedValue = new TypedValue();
            // resolveRefs is true, so references are followed to the final value; an attribute
            // missing from the theme leaves the fresh TypedValue untouched.
            context.getTheme().resolveAttribute(i, typedValue, true);
            return typedValue;
        }
    }

    static CharSequence getAppLabel(Context appContext){
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A labelRes of 0 means no label resource, so the package manager label is used instead;
        // an empty string is returned whenever neither gives a value.
        if (labelRes != 0) {
            try {
                return appContext.getString(labelRes);
            } catch (Resources.NotFoundException e) {
                return "";
            }
        } else if (appContext.getPackageManager() != null) {
            CharSequence packageLabel = appContext.getPackageManager().getApplicationLabel(applicationInfo);
            return packageLabel != null ? packageLabel : "";
        } else{
            return "";
        }
    }

    static void sortByLabel(List<Account2> accountList) {
        // Sorts in place; a null or empty list is left untouched.
        if (accountList != null && accountList.size() > 0) {
            Collections.sort(accountList, (a, b) -> compareByLabel(a, b));
        }
    }

    private static int compareByLabel(Account2 a, Account2 b){
        // Null usernames sort before non-null ones, and two nulls count as equal; otherwise
        // comparison ignores case, so "alice" comes before "Bob".
        if (a.getUsername() == null && b.getUsername() != null) {
            return -1;
        } else if (a.getUsername() != null && b.getUsername() == null) {
            return 1;
        } else if (a.getUsername() == null && b.getUsername() == null) {
            return 0;
        }

        return a.getUsername().compareToIgnoreCase(b.getUsername());
    }

    static HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            // getQueryParameter returns only the first value, so "?a=1&a=2" maps a to "1".
            map.put(key, uri.getQueryParameter(key));
        }
        return map;
    }

    static void setCurrentAccount(Context context, String currentAccount) {
        try {
            // The lookup by name happens on every call; any reflection failure is swallowed.
            Class clazz = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            Method method = clazz.getMethod("set", new Class[] {Context.class, String.class});
            method.invoke(null, new Object[] {context, currentAccount});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    static String getCurrentAccount(Context context) {
        try {
            Class clazz = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            Method method = clazz.getMethod("get", new Class[] {Context.class});
            return (String) method.invoke(null, new Object[] {context});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        // Reached only when a reflection step throws.
        return null;
    }
}
