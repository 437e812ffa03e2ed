package com.yahoo.analytics.network;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yahoo.executor.BaseExecutor;
import com.yahoo.analytics.event.EventContext;
import com.yahoo.analytics.event.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/// <summary>
/// <code>PartnerAppInstance</code> is a concrete implementation of
/// <code>BaseTransferManager</code> which provides the application context,
/// including whether the app is a partner app.
/// </summary>
public final class PartnerAppInstance extends BaseTransferManager {
    /**
     * Constructs a <code>PartnerAppInstance</code>.
     *
     * @param queueName  The name of the <code>PartnerAppInstance</code>
     * @param executor   The <code>Executor</code> on which the instance will run
     * @param data       The configuration parameters
     * @param context    The <code>Context</code> for the instance
     */
    public PartnerAppInstance(final String queueName,
                              final BaseExecutor executor,
                              final Properties data,
                              final Context context) {
        super(queueName, executor, data, context);
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // Get the app version, with various fallbacks
        String version = this.getAppVersion();

        // This is "" when the package lookup fails.
        String versionCode = getVersionCode();

        // Get the app name and type
        String appname = properties.getProperty("appname", "not set");
        // A missing appname becomes "not set", and a missing apptype becomes "prod".
        String apptype = properties.getProperty("apptype", "prod");

        // Package name
        String packagename = this.getPackageName();

        // The partner id is read from a system property and is null if reading it fails.
        String partner = this.getPartnerId();
        boolean isPartnerApp = false;

        // A null, empty or "none" (in any case) partner id means the app is not a partner app.
        if(!StringUtils.isEmpty(partner) && !partner.equalsIgnoreCase("none")){

            // The partner id is a ';' separated list of partner names
            String[] parts = partner.split(";");
            List<String> partnerList = new ArrayList<String>();
            // Entries are lowercased but not trimmed, so "Finance;NEWS" gives [finance, news],
            // while "finance; news" holds " news", which does not match.
            for (int i = 0; i < parts.length; i++) {
                partnerList.add(parts[i].toLowerCase());
            }

            // It is a partner app only when this package's own entry appears in the list. Any
            // other package is never a partner app.
            if( (packagename.equalsIgnoreCase("com.yahoo.mobile.client.android.finance") && partnerList.contains("finance"))
                    || (packagename.equalsIgnoreCase("com.yahoo.mobile.client.android.yahoo") && partnerList.contains("news"))
                    || (packagename.equalsIgnoreCase("com.yahoo.mobile.client.android.sportacular") &&  partnerList.contains("sports"))
                    || (packagename.equalsIgnoreCase("com.yahoo.mobile.client.android.weather") && partnerList.contains("weather"))
                    )
            {
                isPartnerApp = true;
            }
        }

        // Write it out
        currentData = new EventContext(appname, version, versionCode, apptype, isPartnerApp);

        // Listeners are notified only after currentData holds the new context.
        this.notifyListeners();
    }

    /**
     * Get the app version, using a couple fallbacks
     *
     * @return The app version
     */
    private String getAppVersion() {
        // An "appvers" property overrides the package versionName.
        String version = properties.getProperty("appvers");
        if (version == null) {
            version = "";

            try {
                PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                // A failed lookup leaves the version as "".
                version = pInfo.versionName;
            } catch (Exception e) {
                // If there was an error getting the version
            }
        }

        return version;
    }

    private String getVersionCode() {

        try {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            // versionCode is an int, so it is turned into decimal text.
            return Integer.valueOf(pInfo.versionCode).toString();
        } catch (Exception e) {
            // If there was an error getting the version
            return "";
        }
    }


    private static String getPartnerId() {

        String partner = null;

        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Any
            // failure is printed and the method returns null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            if (null != c) {
                Method get = c.getMethod("get", String.class);
                if (get != null) {

                    // get is static, so the receiver passed to invoke is ignored.
                    partner = (String) get.invoke(c, "ro.csc.oath.partnerid");
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return partner;
    }

    private String getPackageName() {
        String res = "";
        try {
            res= this.context.getPackageName();
        } catch (Throwable exception) {
        }
        // This never returns null, so the equalsIgnoreCase calls in initialize cannot throw on the
        // package name.
        return res != null ? res : "";
    }

}
