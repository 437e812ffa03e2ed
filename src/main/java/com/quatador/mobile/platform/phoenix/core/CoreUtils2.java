package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class CoreUtils2 {
    /**
     * Returns the app's display label and never returns null: "" is returned when the label
     * resource can't be found or no package manager is available.
     */
    static CharSequence getAppLabel(Context appContext){
        ApplicationInfo applicationInfo = appContext.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        // A nonzero labelRes is read from resources; zero means the label is only available
        // through the package manager.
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

    /**
     * Sorts in place by user name, ignoring case. A null or empty list is left as it is.
     */
    static void sortByLabel(List<Account2> accountList) {
        if (accountList != null && accountList.size() > 0) {
            Collections.sort(accountList, (a, b) -> compareByLabel(a, b));
        }
    }

    /**
     * Accounts without a user name sort before named ones, and two unnamed accounts compare equal,
     * so the ordering stays consistent for the sort.
     */
    private static int compareByLabel(Account2 a, Account2 b){
        if (a.getUsername() == null && b.getUsername() != null) {
            return -1;
        } else if (a.getUsername() != null && b.getUsername() == null) {
            return 1;
        } else if (a.getUsername() == null && b.getUsername() == null) {
            return 0;
        }

        return a.getUsername().compareToIgnoreCase(b.getUsername());
    }

    /**
     * Keeps one value per key: getQueryParameter returns the first occurrence, so "?a=1&a=2" maps
     * a to "1".
     */
    static HashMap<String, String> parseQueryParams(Uri uri) {
        HashMap<String, String> map = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        return map;
    }

    /**
     * CurrentAccount is reached by name through reflection. If the class or its set method is
     * absent, or the call throws, nothing happens.
     */
    static void setCurrentAccount(Context context, String currentAccount) {
        try {
            Class clazz = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            Method method = clazz.getMethod("set", new Class[] {Context.class, String.class});
            method.invoke(null, new Object[] {context, currentAccount});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Returns null when CurrentAccount or its get method can't be found or invoked.
     */
    static String getCurrentAccount(Context context) {
        try {
            Class clazz = Class.forName("com.quatador.mobile.platform.phoenix.core.CurrentAccount");
            Method method = clazz.getMethod("get", new Class[] {Context.class});
            return (String) method.invoke(null, new Object[] {context});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return null;
    }
}
