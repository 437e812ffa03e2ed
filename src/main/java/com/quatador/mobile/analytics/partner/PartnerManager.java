/*
 * Works out how the app was installed and which partner it belongs to, and keeps the result in a
 * process-wide singleton. The constructor checks the package's system flags for a preinstall and
 * reads an encrypted installation marker and four meta fields through PartnerSettings. The meta
 * fields fall back to another package's manifest meta-data, and the install referrer is read from
 * shared preferences. If no referrer is stored yet, a local broadcast receiver waits for the
 * referrer-received action, reloads the referrer and detaches. parseAppsFlyerPid is a standalone
 * static helper for attribution links.
 */
package com.quatador.mobile.analytics.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.analytics.AnalyticsTypes.LogLevel;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class PartnerManager {
    /**
     * Set once by getInstance under the class lock; the arguments of the first caller decide its
     * state.
     */
    private static PartnerManager instance;

    private final boolean preinstalled;
    public final String installPartner;
    public final PartnerInfo partnerInfo;
    /**
     * Null or empty until a value is stored in shared preferences; referrerReceiver refreshes it
     * later.
     */
    public String installReferrer;
    private LogLevel installLevel = LogLevel.NONE;
    LocalBroadcastManager broadcastManager;
    IntentFilter referrerFilter;
    /**
     * Registered only on broadcastManager; on the referrer-received action it reloads
     * installReferrer from preferences and then unregisters itself.
     */
    BroadcastReceiver referrerReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED".equalsIgnoreCase(intent.getAction())) {
                loadInstallReferrer(context);
                registerReferrerReceiver(context);
                if (broadcastManager != null) {
                    broadcastManager.unregisterReceiver(referrerReceiver);
                }
            }
        }
    };

    /**
     * Any field may be null when its setting is absent.
     */
    public static final class PartnerInfo {
        String partnerId;
        String campaignId;
        String partnerName;
        String hsPartner;

        private PartnerInfo() {}
    }

    private PartnerManager(Context context, LogLevel installLevel) {
        preinstalled = isPreinstalledApp(context);
        installPartner = getInstallPartner(context);
        this.partnerInfo = readPartnerInfo(context);
        this.installLevel = installLevel;

        // Both checks guard the preference and receiver steps, which dereference
        // getApplicationContext.
        if (context == null || context.getApplicationContext() == null) {
            this.installReferrer = null;
        } else {
            loadInstallReferrer(context);
            registerReferrerReceiver(context);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore both
     * arguments and return the cached one.
     */
    public static synchronized PartnerManager getInstance(Context context, LogLevel installLevel) {
        if (instance == null) {
            instance = new PartnerManager(context.getApplicationContext(), installLevel);
        }
        return instance;
    }

    public final boolean isPartnerValid() {
        // True when the system flags mark the app as preinstalled or the installation marker reads
        // exactly "preinstalled".
        return preinstalled || "preinstalled".equals(installPartner);
    }

    public final boolean hasInstallPartner() {
        // Only a real partner marker counts: both null and "preinstalled" give false.
        return installPartner != null && !"preinstalled".equals(installPartner);
    }

    public final String getPartnerId() {
        if (partnerInfo == null) {
            return null;
        } else {
            return partnerInfo.partnerId;
        }
    }

    public final String getCampaignId() {
        if (partnerInfo == null) {
            return null;
        } else {
            return partnerInfo.campaignId;
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE; a missing INSTALL_REFERRER key leaves installReferrer null.
     */
    final void loadInstallReferrer(Context context) {
        // See if the install referrer is available
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0);
        if (prefs == null) {
            installReferrer = null;
        } else {
            installReferrer = prefs.getString("INSTALL_REFERRER", null);
        }
    }

    /**
     * Acts only while installReferrer is null or empty, and each such call builds a fresh filter
     * before registering.
     */
    final void registerReferrerReceiver(Context context) {
        // If referrer not available, set up the receiver
        if (TextUtils.isEmpty(installReferrer)) {
            broadcastManager = LocalBroadcastManager.getInstance(context);

            referrerFilter = new IntentFilter();
            referrerFilter.addAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");

            broadcastManager.registerReceiver(referrerReceiver, referrerFilter);
        }
    }

    /**
     * Given an AppsFlyer link, parse it to extract pid = the partner ID
     * from it.
     *
     * @param afLink the AppsFlyer link to parse
     * @return the pid if the link has a transaction id and af_sub1 is Partnerships, else null
     */
    public static String parseAppsFlyerPid(String afLink) {
        if (TextUtils.isEmpty(afLink)) {
            Log.error("PartnerManager", "Invalid apps flyer link -- " + afLink);
            return null;
        }

        try {
            // URL encoded search parameters + want to use Uri.getQueryParameter() API, so
            // we will prepend a dummy scheme, authority to the afLink and then parse it
            // Note that we need to URL decode the afLink here.
            Uri uri = Uri.parse("dummy://dummy.domain.com/?" + URLDecoder.decode(afLink, "UTF-8"));
            String transId = uri.getQueryParameter("af_tranid");
            String afSub1 = uri.getQueryParameter("af_sub1");
            boolean transIdPresent = !TextUtils.isEmpty(transId);
            boolean af1Correct = "Partnerships".equalsIgnoreCase(afSub1);

            String partnerId = uri.getQueryParameter("pid");
            // Example: the decoded text "pid=abc&af_tranid=7&af_sub1=partnerships" returns "abc",
            // because the af_sub1 match ignores case; dropping af_tranid or changing af_sub1 gives
            // null.
            if (!TextUtils.isEmpty(partnerId) && transIdPresent && af1Correct) {
                return partnerId;
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Log.error("PartnerManager", "Unable to decode apps flyer link -- " + e.getMessage());
        }

        return null;
    }

    /**
     * Looks up the marker in the "installation." namespace keyed by the package name; null means
     * no partner marker was found.
     */
    private String getInstallPartner(Context context) {
        String partnerMarker = null;

        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
        } else {
            String packageName = context.getPackageName();
            if (packageName == null) {
                Log.error("PartnerManager", "Can not get the package name of the current application.");
            } else {
                partnerMarker = PartnerSettings.readPartnerSetting(context, "installation.", packageName);
                // Debug output appears only when the level is BASIC or higher.
                if (installLevel.getValue() >= LogLevel.BASIC.getValue()) {
                    String message = "Is " + packageName + " installed thanks to a partner ? : " + (partnerMarker == null ? "no" : "yes (" + partnerMarker + ")");
                    Log.debug("PartnerManager", message);
                }
            }
        }
        return partnerMarker;
    }

    private boolean isPreinstalledApp(Context context) {
        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            Log.error("PartnerManager", "Can not get the packageManager from the context.");
            return false;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            Log.error("PartnerManager", "Can not get the package name of the current application.");
            return false;
        }

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo == null) {
                Log.error("PartnerManager", "Can not get the ApplicationInfo of the current application.");
                return false;
            }
            // FLAG_UPDATED_SYSTEM_APP covers a system-image app that was later updated, so it
            // still counts as preinstalled.
            boolean result = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                    ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
            if (installLevel.getValue() >= LogLevel.BASIC.getValue()) {
                String message = "Is " + packageName + " pre-installed ? : " + result;
                Log.debug("PartnerManager", message);
            }
            return result;
        } catch (PackageManager.NameNotFoundException exception) {
            Log.errorWithThrowable("PartnerManager", "Can not access the package information of the current application.", exception);
        }
        return false;
    }

    private static PartnerInfo readPartnerInfo(Context context) {
        if (context == null) {
            Log.error("PartnerManager", "Can not get the context.");
            return null;
        }

        PartnerInfo partnerInfo = new PartnerInfo();
        partnerInfo.partnerId = PartnerSettings.readPartnerSetting(context, "meta.", "partner_id");
        partnerInfo.campaignId = PartnerSettings.readPartnerSetting(context, "meta.", "campaign_id");
        partnerInfo.partnerName = PartnerSettings.readPartnerSetting(context, "meta.", "partner_name");
        partnerInfo.hsPartner = PartnerSettings.readPartnerSetting(context, "meta.", "hspart");

        // The fallback runs only when all four settings are null; if any one is found, the others
        // stay null and are not filled from meta-data.
        if (partnerInfo.partnerId == null && partnerInfo.campaignId == null && partnerInfo.partnerName == null && partnerInfo.hsPartner == null) {
            // Fall back to the manifest meta-data of the locker app
            try {
                // If that package is not installed, NameNotFoundException returns null, so
                // partnerInfo can be null and the two getters then return null.
                ApplicationInfo ainfo = context.getPackageManager().getApplicationInfo("com.yahoo.android.locker", PackageManager.GET_META_DATA);
                if (ainfo == null || ainfo.metaData == null) {
                    return null;
                }
                partnerInfo.partnerId = ainfo.metaData.getString("partner_id");
                partnerInfo.campaignId = ainfo.metaData.getString("campaign_id");
                partnerInfo.partnerName = ainfo.metaData.getString("partner_name");
                partnerInfo.hsPartner = ainfo.metaData.getString("hspart");
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        return partnerInfo;
    }
}
