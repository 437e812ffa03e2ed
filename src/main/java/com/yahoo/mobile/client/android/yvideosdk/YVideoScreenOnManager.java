package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * Reference-counts keep-screen-on requests per activity.
 *
 * The window flag is only set when it was not already set, and it is
 * only cleared once every request made through this manager for that
 * activity has been released.
 */
public class YVideoScreenOnManager {
    /**
     * One shared instance, so counts are kept across all players in the process.
     */
    private static YVideoScreenOnManager sInstance = new YVideoScreenOnManager();

    /**
     * Maps an activity's hash code to its outstanding request count. An entry exists only while
     * the count is 1 or more.
     */
    private HashMap<Integer, Integer> mOutstandingActivityScreenOnRequests = new HashMap<>();

    private YVideoScreenOnManager() {
    }

    public static YVideoScreenOnManager getInstance() {
        return sInstance;
    }

    public void toggleKeepScreenOn(Activity activity, boolean keepOn) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        // outstanding request count, keyed by the activity's hash code
        Integer activityRequestCount;

        // The map holds the hash code as an Integer key, not the activity itself.
        int activityHash = activity.hashCode();
        activityRequestCount = mOutstandingActivityScreenOnRequests.get(activityHash);

        if (keepOn) { // try to set the flag
            if (activityRequestCount == null) {
                // the flag may be set by some other means.
                boolean flagIsSet = (activity.getWindow().getAttributes().flags
                        & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;

                // If the flag was already set elsewhere, no entry is made. Later requests and
                // releases then find no count and leave the flag untouched.
                if (!flagIsSet) {
                    mOutstandingActivityScreenOnRequests.put(activityHash, 1);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            } else { // someone already requested it in here
                // Example: a second request raises the count from 1 to 2, so two releases are
                // needed before the flag is cleared.
                activityRequestCount += 1;
                mOutstandingActivityScreenOnRequests.put(activityHash, activityRequestCount);
            }

        } else { // remove it
            if (activityRequestCount == null) {
                // we weren't the ones to set the flag.. and we can't unset it if something
                // else set it (FLAG_KEEP_SCREEN_ON)
                return;
            }

            activityRequestCount -= 1;

            // The flag is cleared only when the count reaches 0, that is, on the release matching
            // the first counted request.
            if (activityRequestCount > 0) { // we need to keep it for some other video
                mOutstandingActivityScreenOnRequests.put(activityHash, activityRequestCount);
            } else {
                mOutstandingActivityScreenOnRequests.remove(activityHash);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
