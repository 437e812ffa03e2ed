package com.yahoo.android.yconfig.killswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KillSwitch
 * <p>
 * Usage: get an instance with {@link #getInstance}, add listeners with
 * {@link #addListener}, then call {@link #check}. Listeners are told
 * whether the app should be killed, the user nagged, or nothing done.
 **/
public class KillSwitch {

    /**
     * ConfigSource
     * <p>
     * Interface to retrieve config file.
     */
    public interface ConfigSource {
        ConfigReader getConfig();
    }

    /**
     * Status
     * <p>
     * A kill or nag event can be in the following states. The markup language
     * allows for multiple situations that require the kill or nag alert to be
     * displayed. If either event is triggered true that status is returned. If both
     * are enabled kill will displayed.
     **/
    public static enum Status {
        //The device should stop itself and force the user to update the app.
        KILL,

        //The service to nag but not take action
        NAG,

        //There was an error getting or parsing the app state data.
        FAIL,

        //The client should not take action.
        NONE
    }

    /**
     * Volatile so the unlocked check in getInstance never sees a half-built instance.
     */
    private static volatile KillSwitch instance = null;
    /**
     * One worker thread shared by all checks, so evaluations run one at a time in submit order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ConfigSource configSource;
    private static String TAG = "YCONFIG_KILLSWITCH";
    private Context context;
    private List<Listener> listeners = new ArrayList<Listener>();

    /**
     * getInstance
     * <p>
     * This is the first method called to get an instance of the kill switch.
     * <p>
     * Use this method to get an instance of the KillSwitch to then add listeners
     * using the addListener method, then run the KillSwitch.check() to start functionality.
     **/
    public static KillSwitch getInstance(Context context, KillSwitch.ConfigSource configSource) {
        // Double-checked locking. After the first call, the context and configSource passed in are
        // ignored.
        if (instance == null) {
            synchronized (KillSwitch.class) {
                if (instance == null) {
                    instance = new KillSwitch(context, configSource);
                }
            }
        }
        return instance;
    }

    private KillSwitch(Context context, KillSwitch.ConfigSource configSource) {
        this.context = context;
        this.configSource = configSource;
    }

    /**
     * Interface
     * <p>
     * Listeners will be informed of status change and any errors.
     * GetInstance to get a KillSwitch, then add listeners before calling the check method.
     **/
    public interface Listener {
        /**
         * Error
         * <p>
         * If errors occur the issue can described here.
         **/
        void onError(KillSwitchError error);

        /**
         * Status
         * <p>
         * The status and other information is returned here.
         **/
        void onStatus(KillSwitchInfo info);
    }

    /**
     * addListener
     * <p>
     * Add a listener to hear about status of the kill switch.
     **/
    public synchronized final void addListener(Listener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * check
     * <p>
     * Check the config file for any actions needed related to kill switch.
     **/
    public final void check() {
        // On the main thread the evaluation is moved to the executor, so config and package
        // lookups do not block the UI. Listeners are then called on that worker thread. Off the
        // main thread it runs on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.execute(new Runnable() {
                @Override
                public final void run() {
                    evaluate();
                }
            });
        } else {
            evaluate();
        }
    }

    private void evaluate() {
        // Attempt to get the killSwitchSDK object
        ConfigReader reader = this.configSource.getConfig();
        JSONObject killSwitchConfig = reader.getJSONObject("com.yahoo.killswitchSDK");

        KillSwitchInfo info = new KillSwitchInfo();

        // If the kill switch sdk config is null or not enabled
        if (killSwitchConfig == null || !killSwitchConfig.optBoolean("enabled")) {
            Log.debug(TAG, "Kill switch is null or not enabled.");
            info.status = Status.NONE;
            notifyListeners(info);
            return;
        }

        // Check if kill object is in effect
        JSONObject killObject = findMatchingRule(info, killSwitchConfig.optJSONArray("kill"));
        // If kill object matches rules
        if (killObject != null) {
            info.status = Status.KILL;
            if (populateInfo(info, killObject)) {
                notifyListeners(info);
                return;
            }
        }

        // Check if nag object is in effect
        JSONObject nagObject = findMatchingRule(info, killSwitchConfig.optJSONArray("nag"));
        // If nag object matches rules
        if (nagObject != null) {
            info.status = Status.NAG;
            if (populateInfo(info, nagObject)) {
                notifyListeners(info);
                return;
            }
        }
        //If there is an error the function returns early
        //and we don't want to override the error status
        if (info.status == null) {
            Log.debug(TAG, "Neither kill or nag are enabled.");
            info.status = Status.NONE;
            notifyListeners(info);
        }
    }

    /**
     * Returns the first entry that is active and within both the version and date range, so entry
     * order decides which rule applies.
     */
    private JSONObject findMatchingRule(KillSwitchInfo info, JSONArray array) {
        if (array == null) {
            return null;
        }
        // Go through each object in the array and check if it is in effect
        for (int i = 0; i < array.length(); i++) {
            // Attempt to get the object
            JSONObject obj;
            try {
                // An entry that cannot be parsed sets FAIL, reports the error and stops the scan,
                // so later entries are never looked at.
                obj = new JSONObject(array.get(i).toString());
            } catch (JSONException e) {
                String errorMsg = "Kill or nag object value at index " + i + " is null.";
                Log.error(TAG, errorMsg + e.getMessage());
                info.status = Status.FAIL;
                notifyError(new KillSwitchError(info, errorMsg + e.getMessage()));
                return null;
            }

            // If the object is not active
            if (!obj.optBoolean("active")) {
                continue;
            }

            // Check if version is in range
            boolean inVersionRange = isVersionInRange(obj);
            // Check if date is in effect
            boolean dateThreshold = false;
            // Only check if version in range
            if (inVersionRange) {
                // Only read once the version matched, so the date is never checked for a rule
                // outside the version range.
                JSONObject dateObj = obj.optJSONObject("dateThreshold");
                if (dateObj == null) {
                    continue;
                }
                // Get the time related attributes
                long startDate = dateObj.optLong("start");
                long endDate = dateObj.optLong("end");

                long currentTime = System.currentTimeMillis();
                if (currentTime >= startDate && currentTime <= endDate) {
                    dateThreshold = true;
                }
            }
            // Check if version and date are in effect
            if (inVersionRange && dateThreshold) {
                Log.debug(TAG, "Version and date threshold met. Kill.");
                return obj;
            }
        }
        return null;
    }

    private boolean isVersionInRange(JSONObject obj) {
        // Get version code
        int versionCode;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionCode = pInfo.versionCode;
            } else {
                // -1 marks "no version known", and the rule is then treated as out of range.
                versionCode = -1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.error(TAG, "Error finding package info. " + e.getMessage());
            return false;
        }

        // Check if version code is valid
        if (versionCode == -1) {
            return false;
        }

        // Check if version is in range
        JSONObject versionObj = obj.optJSONObject("versionThreshold");
        if (versionObj == null) {
            return false;
        }
        int min;
        int max;
        try {
            // min and max are stored as strings. A missing or non-numeric value makes the rule out
            // of range instead of throwing.
            min = Integer.parseInt(versionObj.optString("min"));
            max = Integer.parseInt(versionObj.optString("max"));
        } catch (NumberFormatException e) {
            Log.error(TAG, "Version contains non-integer string.");
            return false;
        }
        // Both bounds are inclusive. For example, min 600 and max 657 include 657.
        if (versionCode < min || versionCode > max) {
            return false;
        }
        return true;
    }

    /**
     * Fills info from the rule and returns whether it has enough content to be shown. When it
     * returns false, evaluate moves on to the next rule type.
     */
    private static boolean populateInfo(KillSwitchInfo info, JSONObject obj) {
        info.title = obj.optString("alertTitle");
        info.message = obj.optString("alertMessage");
        info.primaryButton = obj.optString("primaryActionButton");
        info.dismissButton = obj.optString("dismissActionButton");
        info.url = obj.optString("URL");
        info.backOff = obj.optLong("backOff");

        // At least one of alertTitle and alertMessage is required
        if (info.title.isEmpty() && info.message.isEmpty()) {
            return false;
        }

        // Url is required for primary button
        if (!info.primaryButton.isEmpty() && info.url.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized with addListener so the list is not changed while it is being iterated.
     */
    private synchronized void notifyError(KillSwitchError error) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    private synchronized void notifyListeners(KillSwitchInfo info) {
        // Returning before the nag time is saved means a check made with no listeners does not use
        // up the backoff window.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        if (Status.NAG.equals(info.status)) {
            // If the backoff time has not passed and listeners exist, do not nag
            long nagTime = context.getSharedPreferences("killswitch_nag_time", Context.MODE_PRIVATE)
                    .getLong("com.yahoo.killswitchSDK.next.nag.time", -1);
            // -1 means no nag has been recorded yet. Only NAG is throttled, and KILL is always
            // delivered.
            if (nagTime != -1 && System.currentTimeMillis() <= nagTime) {
                Log.debug(TAG, "Next nag time threshold not met, not nagging.");
                return;
            }
            // Get the next nag time and save it to shared preferences
            long nextNag = System.currentTimeMillis() + info.backOff;
            SharedPreferences settings = context.getSharedPreferences("killswitch_nag_time", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("com.yahoo.killswitchSDK.next.nag.time", nextNag);
            editor.apply();
            Log.debug(TAG, "Saving next nag time: " + nextNag);
        }

        for (Listener listener : listeners) {
            listener.onStatus(info);
        }
    }

    public final void showDialog(final Activity activity, final KillSwitchInfo info) {
        if (info == null) {
            Log.debug(TAG, "Activity or kill switch info are missing.");
            return;
        }

        // The dialog is built on the caller's thread, and only create and show run on the UI
        // thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (Status.KILL.equals(info.status)) {
            // A kill dialog has only the primary button and cannot be cancelled, so the only way
            // out is the URL action, which ends the process.
            builder.setTitle(info.title)
                    .setMessage(info.message)
                    .setPositiveButton(info.primaryButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                            // NEW_TASK lets the viewer start in its own task, separate from the
                            // process that is about to exit.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(i);
                            // Hard exit the process after opening the URL.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            // Runs after killProcess in case the process is still alive at this
                            // point.
                            System.exit(0);
                        }
                    });
        } else if (Status.NAG.equals(info.status)) {
            builder.setTitle(info.title).setMessage(info.message)
                    .setPositiveButton(info.primaryButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton(info.dismissButton, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            Log.error(TAG, "Dialog status type required to create default dialog.");
            return;
        }

        // Run on the activity that is calling the method
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog dialog = builder.create();
                // Back press and outside taps cannot dismiss the dialog, so the user must pick a
                // button.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }
}
