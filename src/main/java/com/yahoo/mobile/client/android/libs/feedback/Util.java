/*
 * Static helpers: dp-to-pixel conversion, email validation, and checks for an installed package
 * and a connected network.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

final class Util {
    private Util() {
    }

    static float dp2px(float dp) {
        // Uses the system display metrics, so it needs no context; 16 dp at density 2.0 gives 32.0
        // px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    static boolean isValidEmail(CharSequence email) {
        // Null gives false rather than reaching the matcher.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    static boolean doesPackageExist(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both give false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
