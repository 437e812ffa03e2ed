package com.quatador.mobile.ads.sponsoredmoments.util;

import android.util.Log;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

public class AutoPlayPolicy {

    /**
     * Auto-play settings with their video setting values
     */
    public enum AutoPlaySetting {
        /**
         * Each setting carries a video setting value; NO_SETTINGS uses -1 so it cannot match a
         * real level.
         */
        NO_SETTINGS("NO_SETTINGS", -1), NEVER("NEVER", 0), WIFI_ONLY("WIFI_ONLY", 1), ALWAYS("ALWAYS", 2);

        private final String mSettings;
        private int mVideoSettings;

        AutoPlaySetting(String settings, int videoSetting) {
            this.mSettings = settings;
            this.mVideoSettings = videoSetting;
        }

    }
    private static final String TAG = AutoPlayPolicy.class.getSimpleName();

    /**
     * @return true when another auto play manager has a pop-out open
     */
    public static boolean isOtherAutoPlayManagerPlaying() {
        // Any exception while walking the registry is logged and treated as "no pop-out", so this
        // returns false.
        try {

            // parse the list of AutoPlayManager instances
            for (AutoPlayManager manager : YVideoSdk.getInstance().component().getAutoPlayManagerRegistry().getAllAutoPlayManagers()) {

                // if the auto play manager is controlling a popout
                if (manager.getVideoSdkInstance().component().getPopOutManager().hasPopout()) {

                    Log.i(TAG, manager + " has popout enabled.");
                    // Stops at the first manager found with a pop-out open.
                    return true;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error in isOtherAutoPlayManagerPlaying(): " +e);
        }

        return false;
    }
}
